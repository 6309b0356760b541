/*
 * Loads the releaseInfoArray strings once in the constructor and serves them to a list, one row
 * per entry; each row is inflated from the given layout, or reused, and gets the entry's text in
 * its release_info_text view.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter of the release-notes dialog: one row of the given layout for each entry of the
 * releaseInfoArray string array.
 */
public class ReleaseInfoAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	Context mContext;
	private int mItemResId; 
	private String[] mReleaseInfo;

	/**
	 * itemResId must be a layout holding a TextView with id release_info_text, since getView
	 * writes each entry there.
	 */
	ReleaseInfoAdapter(Context context, int itemResId) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemResId = itemResId;
		mReleaseInfo = context.getResources().getStringArray(R.array.releaseInfoArray);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public Object getItem(int position) {
		return mReleaseInfo[position];
	}
	
	public int getCount() {
		return mReleaseInfo.length;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its layout and only has its text replaced below.
		if (convertView == null)
			convertView = mLayoutInflater.inflate(mItemResId, parent, false); 
		
		TextView tv = (TextView)convertView.findViewById(R.id.release_info_text);
		tv.setText(mReleaseInfo[position]);
		
		return convertView;
	}
	
}
