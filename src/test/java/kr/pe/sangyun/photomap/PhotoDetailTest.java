package kr.pe.sangyun.photomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The photo detail that a thumbnail tap opens, and its actions. */
public class PhotoDetailTest extends PhotoMapTestCase {
	static String detailText(Activity a, int id) {
		return ((TextView) a.findViewById(R.id.photolist_detail).findViewById(id)).getText().toString();
	}

	static int detailVisibility(Activity a) {
		return a.findViewById(R.id.tabPagePhotoFileViewer_Detail).getVisibility();
	}

	/** Taps the thumbnail of a photo row in the photo file viewer. */
	static void tapThumbnail(Activity a, int group, int child) {
		tap(listRow(a, group, child).findViewById(R.id.photolist_thumbnail));
	}

	@Test
	public void thumbnailTapShowsTheDetailWithTheAddressKeptInThePhoto() throws Exception {
		File photo = jpeg(null, "p.jpg", 37.579617, 126.977041);
		long time = photo.lastModified() - 60000;
		photo.setLastModified(time);
		// A photo whose user comment already keeps an address, as the app writes it.
		File kept = jpeg(null, "q.jpg", 37.566535, 126.977969);
		TiffOutputSet set = ((JpegImageMetadata) Sanselan.getMetadata(kept)).getExif().getOutputSet();
		byte[] comment = ("UTF8\0\0\0\0<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
				+ "<string name=\"A2\">Ile-de-France</string>\n<string name=\"A3\">Paris</string>\n"
				+ "<string name=\"A4\">Rue de Rivoli</string>\n<string name=\"A5\">Louvre</string>\n</map>\n").getBytes("UTF-8");
		set.getOrCreateExifDirectory().add(new TiffOutputField(ExifTagConstants.EXIF_TAG_USER_COMMENT,
				ExifTagConstants.FIELD_TYPE_UNDEFINED, comment.length, comment));
		File temp = new File(CAMERA, "q.tmp");
		try (OutputStream os = new FileOutputStream(temp)) {
			new ExifRewriter().updateExifMetadataLossless(kept, os, set);
		}
		temp.renameTo(kept);

		PhotoMapActivity a = startApp();
		tapGroup(a, 0);
		listRow(a, 0, 0).findViewById(R.id.photolist_thumbnail).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idle(1000);
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, detailVisibility(a));
		assertFalse(a.findViewById(R.id.photolist_expandablelistview).isEnabled());
		assertEquals("p", detailText(a, R.id.ph_detail_title));
		assertTrue(detailText(a, R.id.ph_detail_content3_1).startsWith(
				"Address: Seoul Jongno-gu Sejong-daero Gyeongbokgung\nLatitude: N 37.579617\n"));
		assertTrue(detailText(a, R.id.ph_detail_content1_1).contains("Resolution: 64x48"));
		assertEquals("Camera", detailText(a, R.id.ph_detail_content2_1));
		assertNotNull(((ImageView) a.findViewById(R.id.ph_detail_image)).getDrawable());
		SaveImageUserComment saved = new SaveImageUserComment(a, new PhotoFileItem(a, photo));
		assertTrue(saved.hasAddressesInFile());
		assertEquals("Gyeongbokgung", saved.getFeatureName());
		assertEquals(time, photo.lastModified());

		ListView detail = (ListView) a.findViewById(R.id.photolist_detail);
		detail.performItemClick(detail.getChildAt(0), 0, 0);
		idle(1000);
		assertEquals(View.INVISIBLE, detailVisibility(a));
		assertTrue(a.findViewById(R.id.photolist_expandablelistview).isEnabled());

		tapThumbnail(a, 0, 1);
		assertTrue(detailText(a, R.id.ph_detail_content3_1).startsWith("Address: Ile-de-France Paris Rue de Rivoli Louvre\n"));
		a.onBackPressed();
		assertEquals(View.INVISIBLE, detailVisibility(a));
	}

	@Test
	public void withAddressLookupOffNoAddressIsLookedUpOrWritten() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("GetAddressEnable", false).commit();
		File photo = jpeg("Trip", "p.jpg", 37.579617, 126.977041);
		jpeg("Trip", "q.jpg", null, null);
		PhotoMapActivity a = startApp();
		tapGroup(a, 1);
		tapThumbnail(a, 1, 0);
		assertTrue(detailText(a, R.id.ph_detail_content3_1).startsWith("Latitude: N 37.579617\n"));
		assertFalse(new SaveImageUserComment(a, new PhotoFileItem(a, photo)).hasAddressesInFile());
		assertEquals("Trip\nDescription: -", detailText(a, R.id.ph_detail_content2_1));
		a.onBackPressed();
		tapThumbnail(a, 1, 1);
		assertEquals("No location information.\n", detailText(a, R.id.ph_detail_content3_1));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.link_map).getVisibility());
	}
}
