/*
 * Supplies list rows from a caller's list of MapViewerPhotoItem, inflating each row from the
 * layout resource given at construction. getView fills a row with a bitmap and a click handler
 * that hides the large-image panel and slides the function panel in, but only while
 * MapViewerActivity's USB-mount flag is off.
 */
package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MapViewerPhotoItemAdapter extends BaseAdapter {
    /**
     * Must be an Activity for a row click to work, since the handler casts it to find the two
     * panels.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int mItemResId;
    /**
     * Stored by reference, not copied, so setItem writes into the caller's list and getCount
     * follows its size.
     */
    private ArrayList<MapViewerPhotoItem> mMapViewerPhotoItems;

    public MapViewerPhotoItemAdapter(Context context, int itemResId, ArrayList<MapViewerPhotoItem> mapViewerPhotoItems) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mItemResId = itemResId;
        this.mMapViewerPhotoItems = mapViewerPhotoItems;
    }

    /**
     * Reports failure as false instead of throwing: position 3 on a two-item list raises
     * IndexOutOfBoundsException, which is logged.
     */
    public boolean setItem(int postion, MapViewerPhotoItem item) {
        boolean ret = true;

        try {
            mMapViewerPhotoItems.set(postion, item);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public int getCount() {
        return mMapViewerPhotoItems.size();
    }

    public Object getItem(int position) {
        return mMapViewerPhotoItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        int pos = position;

        // convertView가 재사용되는 뷰인지 null값으로 판단
        if (convertView == null) convertView = mLayoutInflater.inflate(mItemResId, parent, false);

        // While the flag is set the row is returned unbound, so a recycled view keeps what it
        // showed before.
        if (!MapViewerActivity.mIsUSBMount) {
            { // mapviewer_image_row_large
                final ImageView imageView = (ImageView) convertView.findViewById(R.id.mapviewer_image_row_large);
                int maxsize = mContext.getResources().getDimensionPixelSize(R.dimen.mvLargeImageMaxSize);
                // Decoded on every getView call, with the mvLargeImageMaxSize pixel size passed as
                // the bound.
                final Bitmap bitmap = mMapViewerPhotoItems.get(pos).getPhotoImageBitmap(maxsize);
                imageView.setImageBitmap(bitmap);

                // 이미지를 클릭 했을때
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        { // mapviewer_largeImage_layout
                            // Looked up on the activity, not the row, so these panels belong to
                            // the surrounding screen.
                            LinearLayout layout = (LinearLayout) ((Activity)mContext).findViewById(R.id.mapviewer_largeImage_layout);

                            // 애니메이션 효과 주기
                            Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.mapviewer_largeimage_out);
                            layout.startAnimation(ani);
                            layout.setVisibility(View.INVISIBLE);
                        }

                        { // mapviewer_function_layout
                            LinearLayout layout = (LinearLayout) ((Activity)mContext).findViewById(R.id.mapviewer_function_layout);
                            Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.push_up_in);
                            layout.startAnimation(ani);
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        return convertView;
    }
}
