/*
 * Supplies a one-row list adapter whose row is a layout of eight checkboxes, one per slot named by
 * the CHECK_ constants. getView inflates or reuses the row, copies each box's current state into
 * mCheckStatus and attaches a listener per box that writes later toggles into the same slot.
 * Callers read the choices through getCheckStatus, which returns the array itself, so it reflects
 * toggles made after the call.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

public class DeleteExifCheckAdapter extends BaseAdapter {
	/**
	 * Slot indexes into mCheckStatus, each paired in getView with one checkbox id; CHECK_TOTAL
	 * sizes the array and must stay one past the last index.
	 */
	static final int	CHECK_IMAGE_DESCRIPTION	= 0;
	static final int	CHECK_MAKE				= 1;
	static final int	CHECK_MODEL				= 2;
	static final int	CHECK_SOFTWARE			= 3;
	static final int	CHECK_DATETIME			= 4;
	static final int	CHECK_ARTIST			= 5;
	static final int	CHECK_EXIF_CAMERA		= 6;
	static final int	CHECK_GPS				= 7;
	static final int 	CHECK_TOTAL				= 8;
	
	/**
	 * Written only by getView and the checkbox listeners; callers hold the same array through
	 * getCheckStatus.
	 */
	private boolean[]		mCheckStatus = new boolean[CHECK_TOTAL];
	Context 				mContext;
	private int 			mItemResId;
	private LayoutInflater	mLayoutInflater;
	
	DeleteExifCheckAdapter(Context context, int itemResId) {
		mContext = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemResId = itemResId;
		for( int i=0; i<mCheckStatus.length; i++ ) {
			mCheckStatus[i] = false;
		}
	}
	
	public boolean[] getCheckStatus() {
		return mCheckStatus;
	}
	
	@Override
	public int getCount() {
		// The whole checkbox form is a single row, so the list only ever asks for position 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// There is no per-row data object; the row's state lives in mCheckStatus.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse the view the list hands back; inflating with attachToRoot false leaves attaching
		// the row to the list.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemResId, parent, false);
		}

		CheckBox cbox;

		// Reading isChecked before setting the listener resyncs the slot with the visible box each
		// time the row is bound, and the new listener replaces any earlier one on a reused box.
		cbox = (CheckBox)convertView.findViewById(R.id.imagedesc_tag_checkBox);
		mCheckStatus[CHECK_IMAGE_DESCRIPTION] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
				mCheckStatus[CHECK_IMAGE_DESCRIPTION] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.make_tag_checkBox);
		mCheckStatus[CHECK_MAKE] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
				mCheckStatus[CHECK_MAKE] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.model_tag_checkBox);
		mCheckStatus[CHECK_MODEL] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStatus[CHECK_MODEL] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.software_tag_checkBox);
		mCheckStatus[CHECK_SOFTWARE] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStatus[CHECK_SOFTWARE] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.datetime_tag_checkBox);
		mCheckStatus[CHECK_DATETIME] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStatus[CHECK_DATETIME] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.Artist_tag_checkBox);
		mCheckStatus[CHECK_ARTIST] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStatus[CHECK_ARTIST] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.camera_tag_checkBox);
		mCheckStatus[CHECK_EXIF_CAMERA] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStatus[CHECK_EXIF_CAMERA] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.gps_tag_checkBox);
		mCheckStatus[CHECK_GPS] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStatus[CHECK_GPS] = isChecked;
			}
		});

		return convertView;
	}
}
