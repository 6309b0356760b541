package kr.pe.sangyun.photomap;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A callback class that can be used as a listener for anything that
 * results in an onClick()
 */

class MapViewerInfoButtonListener implements View.OnClickListener {
	
	/**
	 * Kept package-visible so InfoButtonHintRunnable and PhotoInfoItemClickListener can reach the
	 * activity through it.
	 */
	final MapViewerActivity activity;
	
	MapViewerInfoButtonListener(MapViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Animation ani = AnimationUtils.loadAnimation(MapViewerActivity.mContext, R.anim.button_push);
		v.startAnimation(ani);
		Handler handler = new Handler();
		// The 200 ms delay lets the push animation play before the hint appears.
		handler.postDelayed(new InfoButtonHintRunnable(this), 200);
	}
}
