/*
 * Shows one list row of checkboxes and copies the checked state of each box into a shared 16-slot
 * boolean array. getView inflates or reuses the row and reads each box's current state into its
 * own slot. It then attaches a listener to each box so the slot follows later toggles.
 * getCheckStatus hands the same array to the caller, who sees these updates live. The array only
 * reflects the boxes once getView has run at least once.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class PhotoMemoSaveCheckAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	Context mContext;
	private int mItemResId; 
	/**
	 * Slot indices are fixed by getView: 0 and 1 come first, then 3 through 15 in the order the
	 * boxes are looked up. Slot 2 is not assigned by any box here, so it keeps its initial false.
	 */
	private boolean[] mCheckStatus = new boolean[16];

	PhotoMemoSaveCheckAdapter(Context context, int itemResId) {
		mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemResId = itemResId;
        
        // Every slot starts unchecked until getView reads the real checkbox states.
        for (int i=0; i<16; i++) {
        	mCheckStatus[i] = false;
    	}
	}
	
    /**
     * 지정한 위치에 있는 데이터와 관계된 아이템의 ID를 리턴
     */
	public long getItemId(int position) {
		// The row position is used as its id, so the single row reported by getCount has id 0.
		return position;
	}
	
	/**
	 * 지정한 위치에 있는 데이터를 리턴
	 */
	public Object getItem(int position) {
		return null;
	}
	
	/**
	 * 아답터에서 관리하는 데이터 개수 리턴
	 */
	public int getCount() {
        // The whole checkbox set forms one row, so the list always asks getView for position 0
        // only.
        return 1;
    }
	
	/**
	 * Returns the field itself, not a copy, so the caller sees toggles made after this call and
	 * any write by the caller changes the adapter's state.
	 */
	public boolean[] getCheckStatus() {
        return mCheckStatus;
    }

	/**
	 * position 위치에 있는 데이터를 보여주기 위해 호출된다. 
	 * converView는 현재 재활용될 수 있는 뷰이다. 이 값이 null이 아니면 그 것을 재활용해서 새로운 뷰를 만듦 
	 * parent - AbsListView 이다.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. Inflating with attachToRoot false lets the list view
		// attach the row itself.
		if (convertView == null)
			convertView = mLayoutInflater.inflate(mItemResId, parent, false); 
		
		CheckBox cbox;
		cbox = (CheckBox)convertView.findViewById(R.id.numbering_checkBox);
		// The state is read before the listener is set, so a reused row that was already checked
		// is recorded even if the user never touches it again.
		mCheckStatus[0] = cbox.isChecked();
		// Setting a listener replaces any listener added by an earlier getView on the same
		// recycled row, so each box has only one writer to its slot.
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[0] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.theme_name_checkBox);
		mCheckStatus[1] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[1] = isChecked;
			}
		});
		
		// The index jumps from 1 to 3 here; each box below writes to the next slot up, through
		// slot 15.
		cbox = (CheckBox)convertView.findViewById(R.id.last_modify_checkBox);
		mCheckStatus[3] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[3] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.exposure_date_checkBox);
		mCheckStatus[4] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[4] = isChecked;
			}
		});
		
		
		cbox = (CheckBox)convertView.findViewById(R.id.maker_model_checkBox);
		mCheckStatus[5] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[5] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.resolution_checkBox);
		mCheckStatus[6] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[6] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.capacity_checkBox);
		mCheckStatus[7] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[7] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.exposure_info_checkBox);
		mCheckStatus[8] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[8] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.address_checkBox);
		mCheckStatus[9] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[9] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.altitude_checkBox);
		mCheckStatus[10] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[10] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.latlongitude_checkBox);
		mCheckStatus[11] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[11] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.expsoure_time1_checkBox);
		mCheckStatus[12] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[12] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.expsoure_time2_checkBox);
		mCheckStatus[13] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[13] = isChecked;
			}
		});

		cbox = (CheckBox)convertView.findViewById(R.id.between_distance_checkBox);
		mCheckStatus[14] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[14] = isChecked;
			}
		});
		
		cbox = (CheckBox)convertView.findViewById(R.id.between_save_distance_checkBox);
		mCheckStatus[15] = cbox.isChecked();
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mCheckStatus[15] = isChecked;
			}
		});
		
		// The same view is returned whether it was new or reused, with all of its listeners now
		// bound to this adapter's array.
		return convertView;
	}
	
}
