/*
 * Holds one photo file's path, storage location and EXIF data. The constructor reads the path, the
 * storage flags and the EXIF tags once through Android's ExifInterface and caches them in fields,
 * while the camera-setting getters reopen the file through Sanselan on every call. The location
 * flags decide whether the photo sits directly in the camera directory and which localized root
 * theme name it gets. Two save methods rewrite EXIF losslessly into a temporary file next to the
 * photo and carry the existing UserComment over through keepUserComment; saveGeoPoint also
 * refreshes the cached coordinates. The bitmap methods decode the embedded thumbnail or a
 * downscaled image and rotate it by the cached orientation.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.google.android.maps.GeoPoint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.common.RationalNumberUtilities;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.GPSTagConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Instances are Serializable, and every field is a String, a primitive or an ArrayList of Strings.
 */
final class PhotoFileItem implements Serializable {
	private static final long serialVersionUID = 3971813504816779739L;
	/**
	 * Sets how many empty slots the constructor puts into mDummyStringExtra. The value is read at
	 * each construction, so with 2 the valid extra positions are 0 and 1.
	 */
	private static int DUMMY_STRING_EXTRA_SIZE = 2;

	/**
	 * Delegates with the current answer of CommonUtil.isHasIntAndExtMemoryDevice(), which decides
	 * whether the file may count as external.
	 */
	PhotoFileItem(Context context, final File file) {
		this(context, file, CommonUtil.isHasIntAndExtMemoryDevice());
	}

	/**
	 * Fills the fields in a fixed order: dummy slots, path and name, storage and root flags, then
	 * the EXIF values. The instance initializer further down runs before this body, so
	 * mDummyStringExtra already exists when the loop adds to it.
	 */
	PhotoFileItem(Context context, final File file, boolean isHasMemoryDevice) {
		String THEMENAME_INT_ROOT_ALIAS = context.getResources().getString(R.string.txt0043);
		String THEMENAME_EXT_ROOT_ALIAS = context.getResources().getString(R.string.txt0044);
		String THEMENAME_NONE_ROOT_ALIAS = context.getResources().getString(R.string.txt0045);

		// set dummy item
		{
			for (int i = 0 ; i < DUMMY_STRING_EXTRA_SIZE ; i++) {
				mDummyStringExtra.add("");
			}
			mDummyString = "";
			mDummyInt = 0;
			mDummyDouble = 0;
			mDummyBoolean = false;
		}

		// initial value setting
		{

			mAbsolutePath = file.getAbsolutePath();

			mFileName = file.getName();
			// Drops the extension after the last dot, so "IMG 0001.jpg" gives "IMG 0001". A name
			// with no dot makes lastIndexOf return -1 and substring throw, so the file must carry
			// an extension.
			mPhotoName = mFileName.substring(0, mFileName.lastIndexOf("."));

			mIsFileLocSDHC = false;

			// The path is tested for the external root name only when both storages exist;
			// otherwise the file always counts as internal.
			if (isHasMemoryDevice) {
				// just if both
				if (mAbsolutePath.indexOf(CommonUtil.getPathNameForDevice(CommonUtil.EXT_ROOT_PATH_NAME_SLASH)) > -1) {
					mIsFileLocSDHC = true;
				}
			} else {
				mIsFileLocSDHC = false;
			}
		}

		// theme setting
		{
			Thread.yield();
			// directory of file
			String fullpath = file.getParent();

			// The flag passed is !mIsFileLocSDHC. mIsRoot is then a plain string comparison of the
			// parent path with this directory, so a trailing separator or another spelling of the
			// same path gives false.
			String cameraDir = CommonUtil.getCameraDirectory(context, !mIsFileLocSDHC).getAbsolutePath();

			// Both branches compute mIsRoot the same way and differ only in the alias chosen. A
			// file outside the camera directory keeps the empty mRootThemeName.
			if (mIsFileLocSDHC) {
				mIsRoot = cameraDir.equals(fullpath);
				if (mIsRoot) {
					mRootThemeName = THEMENAME_EXT_ROOT_ALIAS;
				}
			} else {
				mIsRoot = cameraDir.equals(fullpath);
				if (mIsRoot) {
					if (isHasMemoryDevice) {
						mRootThemeName = THEMENAME_INT_ROOT_ALIAS;
					} else {
						mRootThemeName = THEMENAME_NONE_ROOT_ALIAS;
					}
				}
			}
		}

		ExifInterface exifInterface;

		// create exif
		{
			Thread.yield();
			try {
				exifInterface = new ExifInterface(mAbsolutePath);
			} catch (IOException e) {
				e.printStackTrace();
				// Returning here leaves the size, date, camera, orientation and GPS fields at
				// their initializer values, with mDateTime at 0.
				return;
			}
		}

		Thread.yield();

		// ImageWidth, ImageLength, ImageWidth and Resolution
		{
			mHasThumbnail = exifInterface.hasThumbnail();

			// A missing tag reads as 0, the size an item without EXIF keeps.
			mImageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			mImageHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			// With the zero defaults this gives "0x0".
			mResolutionWxH = String.format("%dx%d", mImageWidth, mImageHeight);
			mResolutionCalc = resolutionCalc(); // w4.8, w3.2, 5.4, ...
		}

		// Date and Time
		{
			mHasExifData = false;

			mDateTimeStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);

			if (mDateTimeStr == null) {
				mDateTimeStr = "";
			} else {
				mHasExifData = true;
				// Separators are unified to colons, so "2010/05/03 14:07:09" and "2010-05-03
				// 14.07.09" both become "2010:05:03 14:07:09", which the pattern below expects.
				mDateTimeStr = mDateTimeStr.replace("/", ":");
				mDateTimeStr = mDateTimeStr.replace("-", ":");
				mDateTimeStr = mDateTimeStr.replace(".", ":");

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
				ParsePosition pos = new ParsePosition(0);
				try {
					// parse with a ParsePosition returns null instead of throwing when the text
					// does not match. getTime() then throws a NullPointerException, and the catch
					// clears mHasExifData and stores the fallback time.
					mDateTime = formatter.parse(mDateTimeStr, pos).getTime();
				} catch (Exception e) {
					mHasExifData = false;
					// the year argument counts from 1900
					mDateTime = new Date(100, 0, 1).getTime();
					e.printStackTrace();
				}
			}
		}

		// Camera Maker and Camera Model
		{
			mMaker = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
			if (mMaker == null) {
				mMaker = "";
			} else {
				// Only the maker is trimmed; the model is kept exactly as read.
				mMaker = mMaker.trim();
			}

			mModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
			if (mModel == null) {
				mModel = "";
			}
		}

		Thread.yield();

		// Camera Orientation
		{
			String Ori = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (Ori == null) {
				mOrientation = ExifInterface.ORIENTATION_NORMAL;
			} else {
				try {
					// A value that is not an integer falls back to ORIENTATION_NORMAL, the same as
					// a missing tag. bitmapRotateWithOrientaion reads the result.
					mOrientation = Integer.parseInt(Ori);
				} catch (Exception e) {
					mOrientation = ExifInterface.ORIENTATION_NORMAL;
					e.printStackTrace();
				}
			}
		}

		Thread.yield();

		// has GPS data ?
		{
			String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			// GPS presence is judged by the latitude reference tag alone; the coordinates
			// themselves come from getLatLong.
			mHasGpsInfo = (latitudeRef != null);

			if (mHasGpsInfo) {

				float[] output = { 0, 0 };
				// getLatLong writes signed decimal degrees, latitude first. When it cannot read
				// them, the array keeps its zeros.
				exifInterface.getLatLong(output);
				mLatitude = output[0];
				mLongitude = output[1];

				// latitude ref (N,S) and longitude ref (E,W)
				mLatituRef = latitudeRef;
				// Can store null when the file has a latitude reference but no longitude
				// reference, replacing the "" default.
				mLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			}
		}
	}

	/**
	 * Holds the localized root alias, set only for files directly in the camera directory, and ""
	 * otherwise.
	 */
	private String mRootThemeName;
	private String mFileName;
	private String mPhotoName;
	private String mAbsolutePath;

	/**
	 * True only when both storages exist and the path contains the external root name.
	 */
	private boolean mIsFileLocSDHC;

	private boolean mIsRoot;

	private int mImageWidth;
	private int mImageHeight;
	/**
	 * These are the text forms of the size: "WxH" and the megapixel label from resolutionCalc.
	 */
	private String mResolutionWxH;
	private String mResolutionCalc;
	/**
	 * Holds the EXIF date text with separators unified to colons, or "" when the tag is absent.
	 * getDateTime(Context, boolean) parses it again for display.
	 */
	private String mDateTimeStr;
	/**
	 * Holds epoch milliseconds from the date tag. It stays 0 when the tag is missing or
	 * ExifInterface fails to open the file.
	 */
	private long mDateTime;
	private int mOrientation;
	private String mMaker;
	private String mModel;
	private boolean mHasExifData;
	private boolean mHasThumbnail;
	private boolean mHasGpsInfo;
	private float mLatitude;
	private float mLongitude;
	/**
	 * These hold N or S and E or W. saveGeoPoint sets them from the signs of the coordinates it
	 * writes.
	 */
	private String mLatituRef;
	private String mLongitudeRef;
	/**
	 * getAltitude and getAltitudeRef reset these to 0 and overwrite them on every call.
	 */
	private double mAltitude;
	private int mAltitudeRef;

	// dummy
	private String mDummyString;
	/**
	 * These slots have no meaning inside this class. The list holds DUMMY_STRING_EXTRA_SIZE
	 * entries, and get or set outside that range throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> mDummyStringExtra;
	private int mDummyInt;
	private boolean mDummyBoolean;
	private double mDummyDouble;

	{
		// Runs before every constructor body, so a constructor that returns early still leaves
		// non-null strings and the normal orientation.
		mRootThemeName = "";
		mFileName = "";
		mPhotoName = "";
		mAbsolutePath = "";
		mIsFileLocSDHC = false;
		mIsRoot = false;
		mImageWidth = 0;
		mImageHeight = 0;
		mResolutionWxH = "";
		mResolutionCalc = "";
		mDateTimeStr = "";
		mOrientation = ExifInterface.ORIENTATION_NORMAL;
		mMaker = "";
		mModel = "";
		mHasExifData = false;
		mHasThumbnail = false;
		mHasGpsInfo = false;
		mLatitude = 0;
		mLongitude = 0;
		mLatituRef = "";
		mLongitudeRef = "";
		mAltitude = 0;
		mAltitudeRef = 0;

		mDummyString = "";
		mDummyStringExtra = new ArrayList<String>();
		mDummyInt = 0;
		mDummyBoolean = false;
		mDummyDouble = 0;
	}

	/**
	 * Gives megapixels with one decimal, adds 0.1 from 2 MP upward, and prefixes w when width over
	 * height is at least 1.6. For 4000x3000, 12.0 becomes 12.1 and the ratio is 1.33, so the
	 * result is "12.1". For 1920x1080, 2.0736 becomes 2.1736, printed "2.2", and the ratio is
	 * 1.78, so the result is "w2.2". With no size tags, 0f/0f is NaN, the comparison fails and no
	 * prefix is added.
	 */
	private String resolutionCalc() {
		float calc = (float) (getImageWidth() * getImageHeight()) / 1000000;

		if (calc >= 2) {
			calc += 0.1f;
		}
		String calcStr = String.format("%3.1f", calc);

		if ((float) getImageWidth() / (float) getImageHeight() >= 1.6f) {
			calcStr = "w" + calcStr;

		}
		return calcStr;
	}

	public boolean hasExifData() {
		return mHasExifData;
	}

	public boolean hasThumbnail() {
		return mHasThumbnail;
	}

	public boolean isRootFile() {
		return mIsRoot;
	}

	public String getRootThemeName() {
		return mRootThemeName;
	}

	/**
	 * Recomputed from mAbsolutePath on every call; for example "/sdcard/DCIM/Trip/a.jpg" gives
	 * "Trip".
	 */
	public String getThemeName() {
		File file = getFullPathFile();
		String fullpath = file.getParent();
		return fullpath.substring(fullpath.lastIndexOf(File.separator) + 1, fullpath.length());
		// return to only a theme-name(last-directory name of Full-Path-Name)
	}

	/**
	 * The short name is the text before the first space, so "IMG 0001" gives "IMG". A name of only
	 * spaces splits to an empty array and is returned whole, while a leading space gives "".
	 */
	public String getPhotoName(boolean isShortName) {

		String ret = mPhotoName;
		if (isShortName) {
			String[] s = mPhotoName.split(" ");

			if (s.length != 0) {
				ret = s[0];
			}
		}

		return ret;
	}

	/**
	 * Built from the bare file name, so this File is relative; getFullPathFile keeps the absolute
	 * path.
	 */
	public File getFile() {
		return (new File(getFileName()));
	}

	public String getFileName() {
		return (mFileName);
	}

	public File getFullPathFile() {
		return (new File(mAbsolutePath));
	}

	public String getFullPathFileName() {
		return (mAbsolutePath);
	}

	public boolean isExternalSd() {
		return mIsFileLocSDHC;
	}

	/**
	 * Asks CommonUtil about the storage setup at call time instead of using the value given to the
	 * constructor. It returns the no-external icon whenever that check is false.
	 */
	public int isExternalSdDrawableId() {

		int ret;

		if (CommonUtil.isHasIntAndExtMemoryDevice()) {
			if (mIsFileLocSDHC) {
				ret = R.drawable.sdhc_loc_yes;
			} else {
				ret = R.drawable.sdhc_loc_no;
			}
		} else {
			ret = R.drawable.sdhc_loc_none;
		}

		return ret;
	}

	/**
	 * Reads the file through Sanselan on each call. It returns "" when the file is not JPEG, has
	 * no EXIF or no UserComment, or when reading throws.
	 */
	public String getUserComment() {
		String comment = "";

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {
					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_USER_COMMENT);

					if (null != temp) {
						byte[] textCode = new byte[8];

						textCode[0] = 0x55;
						textCode[1] = 0x54;
						textCode[2] = 0x46;
						textCode[3] = 0x38;
						textCode[4] = 0x00;
						textCode[5] = 0x00;
						textCode[6] = 0x00;
						textCode[7] = 0x00;

						// The raw bytes are decoded as UTF-8, then re-encoded with the platform
						// default charset for the prefix check below.
						String commentTemp = new String(temp.getByteArrayValue(), "UTF-8");

						byte[] commentByte = commentTemp.getBytes();
						boolean flag = true;
						// flag stays true only if all eight leading bytes equal textCode; a
						// shorter value fails through the length test. With a match, the first
						// eight characters are dropped.
						for (int i = 0 ; i < textCode.length ; i++) {
							if (i >= commentByte.length || textCode[i] != commentByte[i]) {
								flag = false;
							}
						}

						// skip the code in the first byte when the text code
						// is UTF8 Encoding
						comment = (!flag || commentTemp.length() <= 8) ? commentTemp : commentTemp.substring(8,
								commentTemp.length());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	/**
	 * Puts the UserComment back into a set made from the file as its own bytes: Sanselan's set
	 * writes it again under an ASCII header, so the kept address could no longer be read.
	 */
	static void keepUserComment(JpegImageMetadata jpegMetadata, TiffOutputSet outputSet)
			throws ImageReadException, ImageWriteException {
		final TiffField comment = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_USER_COMMENT);
		if (null != comment) {
			final byte[] bytes = comment.getByteArrayValue();
			final TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
			// Removing the field first keeps a single UserComment in the directory. The re-added
			// field is typed UNDEFINED with a count equal to the byte length, so the bytes go out
			// unchanged.
			exifDirectory.removeField(ExifTagConstants.EXIF_TAG_USER_COMMENT);
			exifDirectory.add(new TiffOutputField(ExifTagConstants.EXIF_TAG_USER_COMMENT,
					ExifTagConstants.FIELD_TYPE_UNDEFINED, bytes.length, bytes));
		}
	}

	/**
	 * Follows the same lookup as getUserComment but reads ImageDescription as a string; any
	 * failure or absence gives "".
	 */
	public String getImageDescription() {
		String imageDesc = "";

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {
					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_IMAGE_DESCRIPTION);

					if (null != temp) {
						imageDesc = temp.getStringValue();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageDesc;
	}

	/**
	 * Returns Sanselan's value description of the ISO tag, so the text follows the library's
	 * formatting.
	 */
	public String getIso() {
		String iso = "";

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {
					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_ISO);

					if (null != temp) {
						iso = temp.getValueDescription();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iso;
	}

	/**
	 * Returns -1 for a non-JPEG file, a missing tag or a caught exception. The integer division
	 * truncates: a 2 s exposure gives 500 / 1000 = 0. An exposure of 0 makes the quotient
	 * infinite, Math.round gives Integer.MAX_VALUE, and the result is 2147483.
	 */
	public int getExposureTime() {
		int exposureTime = -1;

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {
					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_EXPOSURE_TIME);

					if (null != temp) {
						float exposureTimeTemp = (float) temp.getDoubleValue();
						// This turns seconds into the denominator of 1/x. For example, 0.004 s
						// gives 1/0.004 * 1000, which is 249999.98 in float; rounding gives 250000,
						// then / 1000 = 250. A missing tag returns -1.
						exposureTime = Float.isNaN(exposureTimeTemp) ? -1 : Math.round(1 / exposureTimeTemp * 1000) / 1000;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return exposureTime;
	}

	/**
	 * A result of -1 means no value was read (not JPEG, no EXIF, no tag, or an exception), while 0
	 * means the tag was read as NaN. A rational 28/10, for example, gives 2.8.
	 */
	public float getFNumber() {
		float fNumber = -1;

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {
					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_FNUMBER);

					if (null != temp) {
						fNumber = (float) temp.getDoubleValue();
						fNumber = Float.isNaN(fNumber) ? 0 : fNumber;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fNumber;
	}

	/**
	 * Uses the same -1 and 0 convention as getFNumber.
	 */
	public float getFocalLength() {
		float focalLength = -1;

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {
					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_FOCAL_LENGTH);

					if (null != temp) {

						focalLength = (float) temp.getDoubleValue();
						focalLength = Float.isNaN(focalLength) ? 0 : focalLength;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return focalLength;
	}

	/**
	 * Uses the same -1 and 0 convention as getFNumber; negative compensation values come back as
	 * read.
	 */
	public float getExposureEv() {
		float exposureEv = -1;

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {
					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_EXPOSURE_COMPENSATION);

					if (null != temp) {
						exposureEv = (float) temp.getDoubleValue();
						exposureEv = Float.isNaN(exposureEv) ? 0 : exposureEv;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return exposureEv;
	}

	public String getResolution() {
		return mResolutionWxH;
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	public String getResolutionCalc() {
		return mResolutionCalc;
	}

	/**
	 * Holds epoch milliseconds parsed at construction in the default time zone, 0 when no date tag
	 * was present.
	 */
	public long getDateTime() {
		return (mDateTime);
	}

	/**
	 * Re-parses mDateTimeStr in the default time zone instead of using mDateTime. With format
	 * false, "2010:05:03 14:07:09" gives "2010/05/03 14:07:09"; with format true it adds the
	 * localized weekday in parentheses, hour 02 and the PM text. Text that is not one date part
	 * and one time part, such as "", is returned unchanged.
	 */
	public String getDateTime(Context context, boolean format) {
		String[] DAY_OF_WEEK = {
				"",
				context.getResources().getString(R.string.txt0001),
				context.getResources().getString(R.string.txt0002),
				context.getResources().getString(R.string.txt0003),
				context.getResources().getString(R.string.txt0004),
				context.getResources().getString(R.string.txt0005),
				context.getResources().getString(R.string.txt0006),
				context.getResources().getString(R.string.txt0007)
		};

		Calendar date = Calendar.getInstance();

		String ret;

		String[] s = mDateTimeStr.split(" ");

		if (s.length == 2) {
			String[] dateArr = s[0].split(":");
			String[] timeArr = s[1].split(":");

			if (dateArr.length == 3 && timeArr.length == 3) {

				TimeZone tz = TimeZone.getDefault();
				date.setTimeZone(tz);

				try {
					// All six parseInt calls run before set, so one bad part skips this set
					// entirely and the fallback date applies. Calendar months are zero-based,
					// hence the -1.
					date.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
							Integer.parseInt(dateArr[2]), Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1]),
							Integer.parseInt(timeArr[2]));
				} catch (Exception e) {
					date.set(2000, 1, 1, 0, 0, 0);
					e.printStackTrace();
				}

				if (format) {
					// This uses the 12-hour HOUR field, whose 0 for noon and midnight is shown as
					// 12. The AM or PM text is chosen by AM_PM. DAY_OF_WEEK runs from 1 to 7,
					// which is why slot 0 of the array is empty.
					ret = String.format(
							"%d/%02d/%02d(%s) %02d:%02d:%02d%s",
							date.get(Calendar.YEAR),
							date.get(Calendar.MONTH) + 1,
							date.get(Calendar.DATE),
							DAY_OF_WEEK[date.get(Calendar.DAY_OF_WEEK)],
							date.get(Calendar.HOUR) == 0 ? 12 : date.get(Calendar.HOUR),
							date.get(Calendar.MINUTE),
							date.get(Calendar.SECOND),
							date.get(Calendar.AM_PM) == Calendar.AM ? context.getResources().getString(R.string.txt0008)
									: context.getResources().getString(R.string.txt0009));
				} else {
					ret = String
							.format("%d/%02d/%02d %02d:%02d:%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
									date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
									date.get(Calendar.SECOND));
				}
			} else {
				ret = mDateTimeStr;
			}
		} else {
			ret = mDateTimeStr;
		}

		return ret;
	}

	public String getMaker() {
		return mMaker;
	}

	public String getModel() {
		return mModel;
	}

	public int getOrientation() {
		// 5,6,7,8 -> can be seen vertical
		// 1,2,3,4 -> can be seen horizon
		return mOrientation;
	}

	public boolean hasGpsInfo() {
		return mHasGpsInfo;
	}

	/**
	 * The icon follows the cached flag, which the constructor and saveGeoPoint set.
	 */
	public int getGpsInfoDrawableId() {
		return mHasGpsInfo ? R.drawable.gpsinfo_yes : R.drawable.gpsinfo_no;
	}

	public float getLatitude() {
		return mLatitude;
	}

	public float getLongitude() {
		return mLongitude;
	}

	public String getLatitudeRef() {
		return mLatituRef;
	}

	public String getLongitudeRef() {
		return mLongitudeRef;
	}

	/**
	 * Reads the altitude tag fresh on each call and returns 0 when there is none or reading fails.
	 * The sign is not applied here, so a caller needs getAltitudeRef as well.
	 */
	public double getAltitude() {
		mAltitude = 0;
		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null == exifMetadata) {
					return (mAltitude);
				}

				final TiffField gpsAltitude = jpegMetadata.findEXIFValue(GPSTagConstants.GPS_TAG_GPS_ALTITUDE);

				if (gpsAltitude != null) {
					mAltitude = gpsAltitude.getDoubleValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (mAltitude);
	}

	public int getAltitudeRef() {
		// 0 : Above sea level (+)
		// 1 : Below sea level (-)
		mAltitudeRef = 0;
		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null == exifMetadata) {
					return (mAltitudeRef);
				}

				final TiffField gpsAltitudeRef = jpegMetadata.findEXIFValue(GPSTagConstants.GPS_TAG_GPS_ALTITUDE_REF);

				if (gpsAltitudeRef != null) {
					// getIntValue reads the single BYTE value. An absent tag also yields 0.
					mAltitudeRef = gpsAltitudeRef.getIntValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (mAltitudeRef);
	}

	/**
	 * Multiplies by 1E6 and truncates toward zero to get integer microdegrees, so about 37.5665
	 * becomes about 37566500. Float precision limits the last digits.
	 */
	public GeoPoint getGeoPoint() {
		return (new GeoPoint((int) (mLatitude * 1E6), (int) (mLongitude * 1E6)));
	}

	/**
	 * Follows the same lookup as getImageDescription, for the Artist tag.
	 */
	public String getArtist() {
		String artistName = "";

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(getFullPathFile());
			if (metadata instanceof JpegImageMetadata) {
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

				/* Jpeg EXIF metadata is stored in a TIFF-based directory structure */

				TiffImageMetadata exifMetadata = jpegMetadata.getExif();
				Thread.yield();
				if (null != exifMetadata) {

					final TiffField temp = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_ARTIST);

					if (null != temp) {
						artistName = temp.getStringValue();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return artistName;
	}

	/**
	 * Returns "" on success or a localized error text. The "(1)" suffix marks a failure while
	 * closing in finally and overwrites any earlier message. The cached coordinates, references
	 * and flags change only after the rewrite and the CommonUtil call finish without throwing.
	 */
	public String saveGeoPoint(Context context, final GeoPoint point, double altitude) {
		String ret = "";
		File sourceFile = new File(getFullPathFileName());
		File destFile = new File(getFullPathFile().getParent() + File.separator + ".temp.jpg");

		OutputStream os = null;

		TiffOutputSet outputSet = null;

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(sourceFile);

			// A non-JPEG file makes this cast throw ClassCastException, which the catch turns into
			// the error text. A null result falls through to a fresh output set.
			final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

			if (null != jpegMetadata) {
				final TiffImageMetadata exif = jpegMetadata.getExif();

				if (null != exif) {
					outputSet = exif.getOutputSet();
					keepUserComment(jpegMetadata, outputSet);
				}
			}

			if (null == outputSet) {
				outputSet = new TiffOutputSet();
			}

			// GeoPoint holds microdegrees, so a latitudeE6 of 37566500 becomes 37.5665.
			// setGPSInDegrees takes longitude first.
			double longitude = point.getLongitudeE6() / 1000000.0;
			double latitude = point.getLatitudeE6() / 1000000.0;

			outputSet.setGPSInDegrees(longitude, latitude);
			// The altitude is stored as its absolute value, with reference 1 below sea level.
			final TiffOutputDirectory gpsDirectory = outputSet.getOrCreateGPSDirectory();
			// Old altitude fields are removed first so that each tag appears once. An altitude of
			// -12.5 is written as 12.5 with reference byte 1.
			gpsDirectory.removeField(GPSTagConstants.GPS_TAG_GPS_ALTITUDE);
			gpsDirectory.removeField(GPSTagConstants.GPS_TAG_GPS_ALTITUDE_REF);
			gpsDirectory.add(new TiffOutputField(GPSTagConstants.GPS_TAG_GPS_ALTITUDE, GPSTagConstants.FIELD_TYPE_RATIONAL, 1,
					GPSTagConstants.FIELD_TYPE_RATIONAL.writeData(RationalNumberUtilities.getRationalNumber(Math.abs(altitude)), outputSet.byteOrder)));
			gpsDirectory.add(new TiffOutputField(GPSTagConstants.GPS_TAG_GPS_ALTITUDE_REF, GPSTagConstants.FIELD_TYPE_BYTE, 1,
					new byte[] { (byte) (altitude < 0 ? 1 : 0) }));

			// The output goes to .temp.jpg beside the photo, while the rewriter only reads the
			// source file.
			os = new FileOutputStream(destFile);
			os = new BufferedOutputStream(os);

			new ExifRewriter().updateExifMetadataLossless(sourceFile, os, outputSet);

			// Closing flushes the buffered bytes into the temp file before CommonUtil gets the
			// paths. Setting os to null keeps finally from closing it a second time.
			os.close();
			os = null;

			CommonUtil.saveLastModifyAfterDelete(sourceFile.getAbsolutePath(), destFile.getAbsolutePath());

			mLatitude = (float) latitude;
			mLongitude = (float) longitude;

			// The references follow the signs: a longitude of -122.4 gives W, and 0 counts as E or
			// N.
			mLongitudeRef = longitude < 0 ? "W" : "E";
			mLatituRef = latitude < 0 ? "S" : "N";

			mHasExifData = true;
			mHasGpsInfo = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = context.getResources().getString(R.string.stm0036);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = context.getResources().getString(R.string.stm0036) + "(1)";
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the same flow and return convention as saveGeoPoint, but replaces ImageDescription in
	 * the root directory and changes no cached field.
	 */
	public String saveImageDescription(Context context, String description) {
		String ret = "";
		File sourceFile = new File(getFullPathFileName());
		File destFile = new File(getFullPathFile().getParent() + File.separator + ".temp.jpg");

		OutputStream os = null;

		TiffOutputSet outputSet = null;

		try {

			final IImageMetadata metadata = Sanselan.getMetadata(sourceFile);

			final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

			if (null != jpegMetadata) {
				final TiffImageMetadata exif = jpegMetadata.getExif();

				if (null != exif) {
					outputSet = exif.getOutputSet();
					keepUserComment(jpegMetadata, outputSet);
				}
			}

			if (null == outputSet) {
				outputSet = new TiffOutputSet();
			}

			final TiffOutputDirectory rootDirectory = outputSet.getOrCreateRootDirectory();

			/* make a field to write */
			final byte[] imageDescBytes = ExifTagConstants.FIELD_TYPE_ASCII.writeData(description, outputSet.byteOrder);
			final TiffOutputField imageDescField = new TiffOutputField(ExifTagConstants.EXIF_TAG_IMAGE_DESCRIPTION,
					ExifTagConstants.FIELD_TYPE_ASCII, imageDescBytes.length, imageDescBytes);

			/* remove old field */
			rootDirectory.removeField(ExifTagConstants.EXIF_TAG_IMAGE_DESCRIPTION);

			/* add field value to the directory */
			rootDirectory.add(imageDescField);

			os = new FileOutputStream(destFile);
			os = new BufferedOutputStream(os);

			new ExifRewriter().updateExifMetadataLossless(sourceFile, os, outputSet);

			// As in saveGeoPoint, the stream is closed before the temp file replaces the source.
			os.close();
			os = null;
			CommonUtil.saveLastModifyAfterDelete(sourceFile.getAbsolutePath(), destFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			ret = context.getResources().getString(R.string.stm0037);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = context.getResources().getString(R.string.stm0037) + "(1)";
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the hasThumbnail flag cached at construction, but takes the bytes from a new
	 * ExifInterface. Returns null when the file cannot be opened or the bytes do not decode;
	 * without a thumbnail, CommonUtil supplies an image bounded by 150.
	 */
	public Bitmap getBitmapThumbnail() {
		Bitmap bitmap = null;
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(getFullPathFileName());
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}

		if (hasThumbnail()) {
			Thread.yield();
			byte[] thumbnail = exifInterface.getThumbnail();
			if (thumbnail != null) {
				bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
			}
		} else {
			Thread.yield();

			// no embedded thumbnail, so decode a small image from the file
			bitmap = CommonUtil.getBitmapMaxSize(getFullPathFileName(), 150);
		}

		return bitmap;
	}

	/**
	 * A null result stays null; otherwise the thumbnail is turned by the cached EXIF orientation.
	 */
	public Bitmap getBitmapThumbnailRotate() {

		Bitmap bitmap = getBitmapThumbnail();

		if (bitmap == null) {
			return null;
		}

		bitmap = bitmapRotateWithOrientaion(bitmap);
		return bitmap;
	}

	/**
	 * Works like getBitmapThumbnail but takes a caller size limit and makes rotation optional; a
	 * null decode stays null through the rotation.
	 */
	public Bitmap getBitmapThumbnailRotate(int maxSize, boolean isRotate) {
		Bitmap bitmap = null;

		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(getFullPathFileName());
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}

		if (hasThumbnail()) {
			Thread.yield();
			byte[] thumbnail = exifInterface.getThumbnail();
			if (thumbnail != null) {
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				// This first decode only fills outWidth and outHeight, so the sample size can be
				// chosen before any pixels are allocated.
				bfo.inJustDecodeBounds = true;
				Thread.yield();
				BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length, bfo);

				// for release memory, resize bitmap
				if (bfo.outHeight * bfo.outWidth >= (maxSize * maxSize)) {
					// The sample size is 2 raised to the rounded count of halvings from the longer
					// side down to maxSize. A 160x120 thumbnail with maxSize 100 gives
					// log(0.625)/log(0.5) = 0.68, rounded to 1, so inSampleSize is 2 and the
					// result about 80x60. Below maxSize squared in area, the default sample size
					// keeps the full thumbnail.
					bfo.inSampleSize = (int) Math.pow(
							2,
							(int) Math
									.round(Math.log(maxSize / (double) Math.max(bfo.outHeight, bfo.outWidth))
											/ Math.log(0.5)));
				}
				bfo.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length, bfo);

				Thread.yield();

				if (isRotate) {
					bitmap = bitmapRotateWithOrientaion(bitmap);
				}
			}
		} else {
			Thread.yield();

			if (isRotate) {
				bitmap = bitmapRotateWithOrientaion(CommonUtil.getBitmapMaxSize(getFullPathFileName(), maxSize));
			} else {
				bitmap = CommonUtil.getBitmapMaxSize(getFullPathFileName(), maxSize);
			}
		}

		return bitmap;
	}

	/**
	 * Decodes the whole file at full size with inSampleSize 1. Returns null if the file does not
	 * exist or an exception is caught.
	 */
	public Bitmap getPhotoBitmap() {
		Bitmap bitmap = null;
		File file = new File(getFullPathFileName());

		if (file.exists()) {
			try {
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(getFullPathFileName(), bfo);

				bfo.inSampleSize = 1;
				bfo.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(getFullPathFileName(), bfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public Bitmap getPhotoBitmap(int maxSize) {

		Bitmap bitmap = null;
		File file = new File(getFullPathFileName());

		if (file.exists()) {
			try {
				// for release memory
				// resize bitmap
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(getFullPathFileName(), bfo);

				bfo.inSampleSize = 1;

				// Uses the same halving formula as the thumbnail path: a 4000x3000 photo with
				// maxSize 1000 gives log(0.25)/log(0.5) = 2, so inSampleSize is 4 and the decode
				// is about 1000x750.
				if (bfo.outHeight * bfo.outWidth >= (maxSize * maxSize)) {
					bfo.inSampleSize = (int) Math.pow(
							2,
							(int) Math
									.round(Math.log(maxSize / (double) Math.max(bfo.outHeight, bfo.outWidth))
											/ Math.log(0.5)));
				}
				bfo.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(getFullPathFileName(), bfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public Bitmap getPhotoBitmapRotate() {

		Bitmap bitmap = getPhotoBitmap();

		if (bitmap == null) {
			return null;
		}

		bitmap = bitmapRotateWithOrientaion(bitmap);

		return bitmap;
	}

	/**
	 * Works like getPhotoBitmapRotate but starts from the sampled decode.
	 */
	public Bitmap getPhotoBitmapRotate(int maxSize) {

		Bitmap bitmap = getPhotoBitmap(maxSize);

		if (bitmap == null) {
			return null;
		}

		bitmap = bitmapRotateWithOrientaion(bitmap);

		return bitmap;
	}

	/**
	 * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees through postRotate. Value 1 and
	 * every other value, including the mirrored ones, return the same bitmap object. A rotation
	 * creates a new filtered bitmap, and at 90 or 270 the width and height swap.
	 */
	public Bitmap bitmapRotateWithOrientaion(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		int rotate;

		switch (getOrientation()) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotate = 0;
			break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
			break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
			break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
			break;
			default:
				rotate = 0;
				break;
		}

		if (rotate != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return bitmap;
	}

	/**
	 * Scales to exactly newWidth by newHeight with filtering, ignoring aspect ratio, so a 400x300
	 * bitmap resized to 100x100 is stretched unevenly.
	 */
	public Bitmap bitmapResize(int newWidth, int newHeight, Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

		return resizedBitmap;
	}

	public String getDummyString() {
		return (mDummyString);
	}

	/**
	 * pos must be below the slot count the constructor added; otherwise ArrayList.get throws.
	 */
	public String getDummyStringExtra(int pos) {
		return (mDummyStringExtra.get(pos));
	}

	public int getDummyint() {
		return (mDummyInt);
	}

	public double getDummyDouble() {
		return (mDummyDouble);
	}

	public boolean getDummyBoolean() {
		return (mDummyBoolean);
	}

	public void setDummyString(String value) {
		mDummyString = value;
	}

	/**
	 * set only replaces an existing slot and never grows the list.
	 */
	public void setDummyStringExtra(int pos, String value) {
		mDummyStringExtra.set(pos, value);
	}

	public void setDummyint(int value) {
		mDummyInt = value;
	}

	public void setDummyDouble(double value) {
		mDummyDouble = value;
	}

	public void setDummyBoolean(boolean value) {
		mDummyBoolean = value;
	}
}
