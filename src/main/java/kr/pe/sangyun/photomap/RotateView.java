package kr.pe.sangyun.photomap;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;
import android.view.ViewGroup;

/**
 * Compass-mode container: turns its children against the heading from the orientation sensor, so
 * north on the child points to north.
 */
public class RotateView extends ViewGroup implements SensorEventListener {
	private float mHeading = 0;

	public RotateView(Context context) {
		super(context);
	}

	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth in degrees, so the children turn the other way.
		mHeading = -event.values[0];
		invalidate();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// The rotation is around the view's centre.
		canvas.rotate(mHeading, getWidth() * 0.5f, getHeight() * 0.5f);
		super.dispatchDraw(canvas);
		// Restoring keeps the rotation out of whatever the canvas draws after the children.
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets this view's full size and is laid out at 0,0, so the children
			// stack.
			child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
			child.layout(0, 0, r - l, b - t);
		}
	}
}
