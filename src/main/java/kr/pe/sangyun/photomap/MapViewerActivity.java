package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.view.View;

import com.google.android.maps.MapActivity;

/**
 * Map screen that shows the photos it is given, and picks or changes a photo's position.
 */
public class MapViewerActivity extends MapActivity {
	static Context mContext;
	static long mVibrateAlertTime = 0;
	static boolean mVibrateAlertEnable = true;
	static boolean mIsUSBMount = false;
	static boolean mMyLocationMoveAuto = true;
	static String mIntentActionType = "None";
	int mPhotoInfoDispItemIndex = 0;

	static void setDebugText(String text) {
	}

	void closePopup(Context context, PopupWindow popupWin) {
		FrameLayout fl = (FrameLayout)findViewById(R.id.full_screen_background);
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.default_alpha_out);
		fl.startAnimation(ani);
		fl.setVisibility(View.INVISIBLE);
		popupWin.dismiss();
	}

	void setGalleryTitleMessage(Context context, int position) {
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
