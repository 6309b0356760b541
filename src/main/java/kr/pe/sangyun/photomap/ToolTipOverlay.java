/*
 * Paints a bitmap and a line of white text near one map location on each non-shadow draw pass. The
 * constructor fixes the bitmap offset from screen density, and setGeoPoint can move the tip and
 * change its text without rebuilding the overlay. Taps fall through to the base Overlay behaviour.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class ToolTipOverlay extends Overlay {
	private Bitmap mBitmap;
	private GeoPoint mGeoPoint;
	private String mText;
	private int mOffsetX;
	private int mOffsetY;
	private Context mContext;
	
	ToolTipOverlay(Bitmap bitmap, GeoPoint geop, String text, Context context) {
		super();
		mContext = context;
		mBitmap = bitmap;
		// The bitmap's top-left sits 5 dp left of and 80 dp above the point; at density 2.0 that
		// gives an offset of (-10, -160) px.
		mOffsetX = -1 * (int)(5 * mContext.getResources().getDisplayMetrics().density);
		mOffsetY = -1 * (int)(80 * mContext.getResources().getDisplayMetrics().density);
		mGeoPoint = geop;
		mText = text;
	}

	public void setGeoPoint(GeoPoint geop, String text) {
		mGeoPoint = geop;
		mText = text;
	}
	
	public GeoPoint getGeoPoint()
	{
		return mGeoPoint;
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapview) {
		return super.onTap(p, mapview);
	}

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		super.draw(canvas, mapview, shadow);
		// Overlay.draw is called once for the shadow pass and once for the normal pass; drawing
		// only when shadow is false paints the tip once per frame.
		if (!shadow) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShadowLayer(10, 2, 2, Color.WHITE); 
			paint.setTextSize(12 * mContext.getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);

			Projection projection = mapview.getProjection();
			Point point = new Point();
			projection.toPixels(mGeoPoint, point);
			point.offset(mOffsetX, mOffsetY);
			
			canvas.drawBitmap(mBitmap, point.x, point.y, null);
			
			// text offsets scale with screen density
			int xoffset = (int)(13 * mContext.getResources().getDisplayMetrics().density);
			int yoffset = (int)(20 * mContext.getResources().getDisplayMetrics().density);
			// The text baseline is 13 dp right of and 20 dp below the bitmap's top-left, which the
			// constructor offsets have already shifted away from the map point.
			canvas.drawText(mText, point.x + xoffset, point.y + yoffset, paint);
		}
	}
}
