/*
 * Adapter for a popup list of geocoder results, where each row shows an address built from four
 * Address parts. Tapping a row vibrates, shows a toast, fades out and hides the full-screen
 * background, and dismisses the popup. The list passed to the constructor is the one the adapter
 * later clears and refills, so caller and adapter share it.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SearchItemListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int mItemResId;
	private ArrayList<AddressItem> mAddressItems;
	private PopupWindow mPopup;
	/**
	 * Starts true and is only stored and returned here; nothing in this class acts on it.
	 */
	private boolean mMarkerAppend;
	
	public SearchItemListAdapter(Context context, PopupWindow popupWin, int itemResId, ArrayList<AddressItem> addressItems) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		mItemResId = itemResId;
		mAddressItems = addressItems;
		mPopup = popupWin;
		mMarkerAppend = true;
	}
	
	public void setMarkerAppendFlag(boolean flag) {
		mMarkerAppend = flag;
	}
	
	public boolean getMarkerAppendFlag() {
		return mMarkerAppend;
	}
	
	/**
	 * Empties the shared list and copies the given items in; a null argument leaves it empty. It
	 * does not call notifyDataSetChanged, so the caller must do that for the list to redraw.
	 */
	public void setAllItem(ArrayList<AddressItem> addressItems) {
		if (mAddressItems != null) {
			mAddressItems.clear();
		}
		if (addressItems != null) {
			for (int i=0; i<addressItems.size(); i++) {
				mAddressItems.add(addressItems.get(i));
			}
		}
	}
	
	public void setAllItem(List<Address> listAddress) {
		if (mAddressItems != null) {
			mAddressItems.clear();
		}
		if (listAddress != null) {
			for (int i=0; i<listAddress.size(); i++) {
				mAddressItems.add(new AddressItem(listAddress.get(i)));
			}
		}
	}
	
	@Override
	public int getCount() {
		return (mAddressItems == null) ? 0 : mAddressItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mLayoutInflater.inflate(mItemResId, parent, false);
		}
		
		// While this flag is set the row is returned unbound, so a recycled view keeps its
		// previous text.
		if (PhotoMapActivity.mIsUSBMount) {
			return view;
		}

		TextView text = (TextView) view.findViewById(R.id.search_listview_item_text);
		
		Address address = mAddressItems.get(position).getAddress();
		// The postal code is read but not shown. Each present part gets a trailing space and
		// missing parts become empty. Example: a state of "State", no locality, "Main St" and "12"
		// give "State Main St 12 ".
		String[] addr = new String[5];
		addr[0] = address.getPostalCode();
		addr[1] = address.getAdminArea();
		addr[2] = address.getLocality();
		addr[3] = address.getThoroughfare();
		addr[4] = address.getFeatureName();
		for (int i=0; i<addr.length; i++) {
			if (addr[i] == null) {
				addr[i] = "";
			} else {
				addr[i] += " ";
			}
		}
		String addrStr = String.format("%s%s%s%s",
				addr[1],
				addr[2],
				addr[3],
				addr[4]);
		text.setText(addrStr);

		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast needs the adapter to be built with an Activity context. The click does
				// not use the row's position.
				FrameLayout flBackground = (FrameLayout) ((Activity) mContext).findViewById(R.id.full_screen_background);
				Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_out);
				CommonUtil.vibrateAlert(mContext, MapViewerActivity.mVibrateAlertTime, MapViewerActivity.mVibrateAlertEnable);
				Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.stm0004), mContext.getResources().getString(R.string.txt9007)), Toast.LENGTH_SHORT).show();
				flBackground.startAnimation(ani);
				flBackground.setVisibility(View.INVISIBLE);
				mPopup.dismiss();
			}
		});
		return view;
	}	

}
