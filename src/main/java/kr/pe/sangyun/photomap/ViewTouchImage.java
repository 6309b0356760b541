package kr.pe.sangyun.photomap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view of the large-image layer: one finger drags the image and two fingers pinch-zoom it,
 * both through the image matrix. A new bitmap is shown with the layout's own scale type again.
 */
public class ViewTouchImage extends ImageView {
	private Matrix mMatrix = new Matrix();
	private ScaleType mLayoutScaleType;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public ViewTouchImage(Context context) {
		this(context, null);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The scale type from the layout attributes is kept, so setImageBitmap can put it back.
		mLayoutScaleType = getScaleType();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// A factor of 1.1 around the fingers' focus grows the image 10% without moving
				// that point.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setScaleType(mLayoutScaleType);
		super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch starts from the matrix the layout's scale type gave the image.
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(mMatrix);
		}
		// The scale detector sees every event before the drag handling.
		mScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Dragging goes on from the finger that stays down.
			int stay = (event.getActionIndex() == 0) ? 1 : 0;
			mLastX = event.getX(stay);
			mLastY = event.getY(stay);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only one finger drags. The last position is still updated during a pinch, so the
			// drag doesn't jump afterwards.
			if (event.getPointerCount() == 1) {
				// Moving from (100,200) to (130,190) shifts the image by (30,-10).
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// Every event is consumed, so the MOVE and UP events keep coming to this view.
		return true;
	}
}
