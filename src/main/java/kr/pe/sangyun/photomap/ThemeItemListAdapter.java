/*
 * Feeds a list view with one row per ThemeItem, each row showing an icon, a name and a radio
 * button, and lets the user pick a single theme. Tapping either a row's text or its radio button
 * stores that row's position and calls notifyDataSetChanged, so getView runs again and checks only
 * the stored row. getSelectedItem turns the stored position back into an item, or null before any
 * pick.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ThemeItemListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int mItemResId;
	private ArrayList<ThemeItem> mThemeItems;
	/**
	 * Position of the picked row in mThemeItems, or V.OVERLAY_NO_ID (-1) until the first tap;
	 * getSelectedItem maps -1 to null.
	 */
	private int mLastClickThemeItem = V.OVERLAY_NO_ID;
	
	public ThemeItemListAdapter(Context context, int item_resid, ArrayList<ThemeItem> themeitems)
	{
		mContext = context;
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemResId = item_resid;
		mThemeItems = themeitems;
	}
	
	public ThemeItem getSelectedItem()
	{
		return mLastClickThemeItem == V.OVERLAY_NO_ID ? null : (ThemeItem)this.getItem(mLastClickThemeItem);
	}
	
	
	@Override
	public int getCount() 
	{
		return mThemeItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mThemeItems.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			convertView = mLayoutInflater.inflate(mItemResId, parent, false);
		}
		
		// While PhotoMapActivity.mIsUSBMount is set, the row is returned without its icon, text,
		// checked state or listeners being filled in.
		if(!PhotoMapActivity.mIsUSBMount)
		{
			ImageView img = (ImageView)convertView.findViewById(R.id.theme_listview_item_icon);
			img.setImageResource(mThemeItems.get(pos).getThemeIconDrawableId(true));
			
			TextView text = (TextView)convertView.findViewById(R.id.theme_listview_item_text);
			text.setText(mThemeItems.get(pos).getThemeName());
			text.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// A tap on the row that is already picked does nothing, so the list is not
					// redrawn needlessly.
					if(mLastClickThemeItem != pos)
					{
						mLastClickThemeItem = pos;
						notifyDataSetChanged();
					}
				}
			});
			
			RadioButton rBtn = (RadioButton)convertView.findViewById(R.id.theme_listview_item_radiobutton);
			// Both branches are needed because a recycled convertView may still be checked from
			// the row it showed before.
			if(mLastClickThemeItem == pos)
			{
				rBtn.setChecked(true);
			}
			else
			{
				rBtn.setChecked(false);
			}
			
			rBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(mLastClickThemeItem != pos)
					{
						mLastClickThemeItem = pos;
						notifyDataSetChanged();
					}
				}
			});
		}
		
		return convertView;
	}
}
