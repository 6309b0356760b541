package kr.pe.sangyun.photomap;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's view for the current position, one at a time, and slides to the next or
 * previous position on a horizontal fling. The activity hands it all its touch events.
 */
public class FlingGallery extends FrameLayout {
	private Adapter mAdapter;
	private int mCurrentPosition = 0;
	private int mPaddingWidth = 0;
	private GestureDetector mGestureDetector;

	/**
	 * viewId is the id of the image view inside each adapter view; this gallery does not need it.
	 */
	public FlingGallery(Context context, int viewId) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling at least as vertical as it is horizontal is not consumed, so the caller
				// can still handle it.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// Flung left shows the next photo, flung right the previous one.
				return moveTo((velocityX < 0) ? mCurrentPosition + 1 : mCurrentPosition - 1);
			}
		});
	}

	/**
	 * Gap in pixels between the outgoing and the incoming view while they slide.
	 */
	public void setPaddingWidth(int paddingWidth) {
		mPaddingWidth = paddingWidth;
	}

	/**
	 * The position is not checked here. One at or past the adapter's count leaves the gallery
	 * empty.
	 */
	public void setAdapter(Adapter adapter, int position) {
		mAdapter = adapter;
		mCurrentPosition = position;
		resetAdapter();
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	/**
	 * Builds the view of the current position again, for example after the adapter's display
	 * setting changed.
	 */
	public void resetAdapter() {
		removeAllViews();
		// Every child is removed first, so at most one view is shown.
		if (mCurrentPosition < mAdapter.getCount()) {
			addView(mAdapter.getView(mCurrentPosition, null, this));
		}
	}

	/**
	 * Returns false and changes nothing when there is no adapter or the position is outside 0 to
	 * count-1, so flinging past either end does nothing.
	 */
	private boolean moveTo(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return false;
		}
		// Slide distance: one view width plus the gap, to the left when moving forward.
		int distance = (getWidth() + mPaddingWidth) * ((position > mCurrentPosition) ? 1 : -1);
		// The outgoing view is taken before the new view is added as a second child.
		View oldView = getChildAt(0);
		mCurrentPosition = position;
		View newView = mAdapter.getView(position, null, this);
		addView(newView);
		if (oldView != null) {
			TranslateAnimation out = new TranslateAnimation(0, -distance, 0, 0);
			out.setDuration(300);
			oldView.startAnimation(out);
			// A removed view that is still animating is drawn until its animation ends.
			removeView(oldView);
		}
		// Example: width 480 and gap 20 going forward give 500, so the old view slides 0 to -500
		// and the new one -500 comes in from 500 to 0.
		TranslateAnimation in = new TranslateAnimation(distance, 0, 0, 0);
		in.setDuration(300);
		newView.startAnimation(in);
		return true;
	}
}
