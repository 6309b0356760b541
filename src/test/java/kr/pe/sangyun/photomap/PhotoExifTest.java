package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.maps.GeoPoint;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The position, altitude, address and memo that the app writes into a photo's EXIF, read back by the app. */
public class PhotoExifTest extends PhotoMapTestCase {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void positionAndAltitudeAreWrittenAndReadBack() throws Exception {
		File f = jpeg("Trip", "a.jpg", null, null);
		// A fixed time lets each write be checked for keeping it.
		f.setLastModified(1300000000000L);
		PhotoFileItem item = new PhotoFileItem(mContext, f);
		assertFalse(item.hasGpsInfo());

		// An empty string means success. GeoPoint takes microdegrees, so 37579617 is 37.579617.
		// Altitude -12.5 reads back as 12.5 with ref 1, below sea level.
		assertEquals("", item.saveGeoPoint(mContext, new GeoPoint(37579617, 126977041), -12.5));
		PhotoFileItem read = new PhotoFileItem(mContext, f);
		assertTrue(read.hasGpsInfo());
		assertEquals(37.579617, read.getLatitude(), 1e-5);
		assertEquals(126.977041, read.getLongitude(), 1e-5);
		assertEquals(12.5, read.getAltitude(), 1e-9);
		assertEquals(1, read.getAltitudeRef());
		assertEquals(1300000000000L, f.lastModified());

		// A second save above sea level and in the southern and western hemispheres replaces the first.
		read.saveGeoPoint(mContext, new GeoPoint(-33868800, -70500000), 123.4);
		read = new PhotoFileItem(mContext, f);
		assertEquals(-33.8688, read.getLatitude(), 1e-5);
		assertEquals(-70.5, read.getLongitude(), 1e-5);
		assertEquals(123.4, read.getAltitude(), 1e-9);
		assertEquals(0, read.getAltitudeRef());
		// The rewrite's temp file in the photo's folder is gone afterwards.
		assertFalse(new File(f.getParent(), ".temp.jpg").exists());
	}

	@Test
	public void addressIsLookedUpKeptInTheUserCommentAndReadBack() throws Exception {
		File f = jpeg(null, "b.jpg", 37.5796, 126.977);
		f.setLastModified(1300000000000L);
		PhotoFileItem item = new PhotoFileItem(mContext, f);
		assertFalse(new SaveImageUserComment(mContext, item).hasAddressesInFile());

		SaveImageUserComment lookup = new SaveImageUserComment(mContext, item);
		// true only when the lookup found an address, and for saveAddress, when it was written.
		assertTrue(lookup.getFromLocation());
		assertTrue(lookup.saveAddress());

		SaveImageUserComment kept = new SaveImageUserComment(mContext, new PhotoFileItem(mContext, f));
		assertTrue(kept.hasAddressesInFile());
		assertEquals("Seoul", kept.getAdminArea());
		assertEquals("Jongno-gu", kept.getLocality());
		assertEquals("Gyeongbokgung", kept.getFeatureName());
		assertEquals(1300000000000L, f.lastModified());

		// A memo or a new position written later keeps the address.
		new PhotoFileItem(mContext, f).saveImageDescription(mContext, "memo");
		new PhotoFileItem(mContext, f).saveGeoPoint(mContext, new GeoPoint(37579600, 126977000), 5);
		kept = new SaveImageUserComment(mContext, new PhotoFileItem(mContext, f));
		assertTrue(kept.hasAddressesInFile());
		assertEquals("Gyeongbokgung", kept.getFeatureName());

		// A photo without a position gets no address and nothing is written.
		PhotoFileItem none = new PhotoFileItem(mContext, jpeg(null, "c.jpg", null, null));
		SaveImageUserComment noLookup = new SaveImageUserComment(mContext, none);
		// With no position, neither the lookup nor the write happens.
		assertFalse(noLookup.getFromLocation());
		assertFalse(noLookup.saveAddress());
	}

	@Test
	public void memoIsWrittenAndReadBackWithoutQuotes() throws Exception {
		File f = jpeg(null, "d.jpg", null, null);
		PhotoFileItem item = new PhotoFileItem(mContext, f);
		assertEquals("", item.saveImageDescription(mContext, "메모 memo"));
		assertEquals("메모 memo", new PhotoFileItem(mContext, f).getImageDescription());

		// A rewrite whose temp file can't be moved over the photo leaves the photo as it was.
		long length = f.length();
		// The temp path here names no file, so the move fails and the photo keeps its length.
		assertFalse(CommonUtil.saveLastModifyAfterDelete(f.getPath(), new File(f.getParent(), ".temp.jpg").getPath()));
		assertEquals(length, f.length());
	}
}
