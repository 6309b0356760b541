/*
 * Wraps one PhotoFileItem for a detail screen and turns its metadata into display text built from
 * string resources. Most getters forward to the wrapped item, while getPhotoBitmapRotate,
 * getFileInfo, getThemeInfo and getLocationInfo add fallbacks and formatting. changePhotoFileItem
 * swaps the wrapped item, so later calls describe the new photo. Several steps call Thread.yield
 * to let other threads run between reads.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.text.DecimalFormat;

public class PhotoDetailItem {
    private Context mContext;
    private PhotoFileItem mPhotoFileItem = null;

    public PhotoDetailItem(Context context, PhotoFileItem photoFileItem) {
        this.mContext = context;
        this.mPhotoFileItem = photoFileItem;
    }

    /**
     * Lets one detail object be reused for another photo; the Context stays the same.
     */
    public void changePhotoFileItem(PhotoFileItem photoFileItem) {
        this.mPhotoFileItem = photoFileItem;
    }

    public Bitmap getPhotoBitmapRotate(int maxsize) {
        Bitmap bitmap = mPhotoFileItem.getPhotoBitmapRotate(maxsize);

        // A null bitmap from the item is replaced by the thumbnail_no drawable, so callers get a
        // placeholder instead of null.
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumbnail_no);
        return bitmap;
    }

    public String getPhotoName() {
        return mPhotoFileItem.getPhotoName(false);
    }

    public String getFullPathFileName() {
        return mPhotoFileItem.getFullPathFileName();
    }

    public String getFileName() {
        return mPhotoFileItem.getFileName();
    }

    public float getLatitude() {
        return mPhotoFileItem.getLatitude();
    }

    public float getLongitude() {
        return mPhotoFileItem.getLongitude();
    }

    /**
     * Builds a fresh PhotoFileItem from the same file rather than returning the wrapped instance.
     */
    public PhotoFileItem getItem() {
        return (new PhotoFileItem(mContext, mPhotoFileItem.getFullPathFile()));
    }

    public String getImageDescription() {
        return mPhotoFileItem.getImageDescription();
    }

    public String saveImageDescription(String imageDescription) {
        return mPhotoFileItem.saveImageDescription(mContext, imageDescription);
    }

    /**
     * Each section starts with a '*' heading line, values missing from the photo show as '-', and
     * sections are separated by blank lines.
     */
    public String getFileInfo() {
        String strPhotoFileInfo = "";
        String strNotFound = "-";

        // Thread Yield
        Thread.yield();

        // Description
        strPhotoFileInfo = strPhotoFileInfo + "*" + mContext.getResources().getString(R.string.txt0017) + "\n"; // Description
        String strImageDescription = mPhotoFileItem.getImageDescription();
        if (strImageDescription.equals("")) strPhotoFileInfo = strPhotoFileInfo + strNotFound + "\n\n";
        else strPhotoFileInfo = strPhotoFileInfo + strImageDescription + "\n\n";

        // Artist
        strPhotoFileInfo = strPhotoFileInfo + "*" + mContext.getResources().getString(R.string.txt0018) + "\n"; // Artist
        String strImageArtist = mPhotoFileItem.getArtist();
        if (strImageArtist.equals("")) strPhotoFileInfo = strPhotoFileInfo + strNotFound + "\n\n";
        else strPhotoFileInfo = strPhotoFileInfo + strImageArtist + "\n\n";

        // Image Information
        Thread.yield();
        strPhotoFileInfo = strPhotoFileInfo + "*" + mContext.getResources().getString(R.string.txt0019) + "\n"; // Image Information
        // Without EXIF data the whole camera block becomes the single stm0034 line.
        if (mPhotoFileItem.hasExifData()) {
            strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0020) + ": %s\n", mPhotoFileItem.getDateTime(mContext, true));

            String strMake = mPhotoFileItem.getMaker();
            if (strMake.equals("")) strPhotoFileInfo = strPhotoFileInfo + mContext.getResources().getString(R.string.txt0021) + ": " + strNotFound + "\n";
            else strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0021) + ": %s\n", strMake);

            String strModel = mPhotoFileItem.getModel();
            if (strModel.equals("")) strPhotoFileInfo = strPhotoFileInfo + mContext.getResources().getString(R.string.txt0022) + ": " + strNotFound + "\n";
            else strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0022) + ": %s\n", strModel);

            // The numeric getters use -1 for a missing value; a present exposure time of 125
            // prints as 1/125".
            int intExposureTime = mPhotoFileItem.getExposureTime();
            if (intExposureTime == (-1)) strPhotoFileInfo = strPhotoFileInfo + mContext.getResources().getString(R.string.txt0023) + ": " + strNotFound + "\n";
            else strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0023) + ": 1/%d\"\n", intExposureTime);

            float fNumber = mPhotoFileItem.getFNumber();
            // F%-7.2f left-aligns in seven columns: 2.8 prints as F2.80 followed by three spaces.
            if (fNumber == (-1)) strPhotoFileInfo = strPhotoFileInfo + mContext.getResources().getString(R.string.txt0024) + ": " + strNotFound + "\n";
            else strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0024) + ": F%-7.2f\n", fNumber);

            // A focal length of 4.1 prints as 4.10 plus two padding spaces before mm.
            float focallength = mPhotoFileItem.getFocalLength();
            if (focallength == (-1)) strPhotoFileInfo = strPhotoFileInfo + mContext.getResources().getString(R.string.txt0025) + ": " + strNotFound + "\n";
            else strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0025) + ": %-6.2fmm\n", focallength);

            // The EV is printed with %s, so it uses the float's own text form: 0.7 gives 0.7EV.
            float exposureEv = mPhotoFileItem.getExposureEv();
            if (exposureEv == (-1)) strPhotoFileInfo = strPhotoFileInfo + mContext.getResources().getString(R.string.txt0026) + ": " + strNotFound + "\n";
            else strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0026) + ": %sEV\n", exposureEv);

            // ISO is a string, and an empty one counts as missing.
            strPhotoFileInfo = strPhotoFileInfo + String.format("ISO: %s\n", (mPhotoFileItem.getIso().equals("") ? strNotFound : mPhotoFileItem.getIso()));
        } else strPhotoFileInfo = strPhotoFileInfo + mContext.getResources().getString(R.string.stm0034) + "\n";

        // File Informations
        Thread.yield();
        // The leading newline adds a blank line, because the ISO or stm0034 line ends with only
        // one.
        strPhotoFileInfo = strPhotoFileInfo + "\n*" + mContext.getResources().getString(R.string.txt0027) + "\n"; // File Informations
        strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0028) + ": %s\n", CommonUtil.getDate(mContext, mPhotoFileItem.getFullPathFile().lastModified(), true));
        // Resolution is followed by the computed figure and the txt0030 text in brackets; the next
        // line names the storage via isExternalSd only when the device has both internal and
        // external memory, otherwise it shows txt0034.
        strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0029) + ": %s(%s" + mContext.getResources().getString(R.string.txt0030) + ")\n",
                mPhotoFileItem.getResolution(), mPhotoFileItem.getResolutionCalc());

        // 저장공간
        if (CommonUtil.isHasIntAndExtMemoryDevice()) strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0031) + ": %s\n", (mPhotoFileItem.isExternalSd() ? mContext.getResources().getString(R.string.txt0032) : mContext.getResources().getString(R.string.txt0033)));
        else strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0031) + ": %s\n", mContext.getResources().getString(R.string.txt0034));

        // File Size
        long tspaceKb = new File(mPhotoFileItem.getFullPathFileName()).length() / 1024;
        // The size is truncated to whole KB first: 2,621,440 bytes gives 2560 KB and 2.5 MB, shown
        // as 2,560KB(2.5MB); a file under 1 KB shows 0KB(0MB).
        double tspaceMb = tspaceKb / 1024.0;
        DecimalFormat df1 = new DecimalFormat("###,###,##0");
        DecimalFormat df2 = new DecimalFormat("###,###,##0.#");

        // The last line has no trailing newline.
        strPhotoFileInfo = strPhotoFileInfo + String.format(mContext.getResources().getString(R.string.txt0035) + ": %sKB(%sMB)", df1.format(tspaceKb), df2.format(tspaceMb));

        return strPhotoFileInfo;
    }

    /**
     * A root file shows only its root theme name; any other shows its theme name plus a
     * description read from preferences under "desc:" and the parent directory, e.g. key
     * desc:/sdcard/DCIM/Trip, with "-" as the default.
     */
    public String getThemeInfo() {
        return (mPhotoFileItem.isRootFile() ? mPhotoFileItem.getRootThemeName() : mPhotoFileItem.getThemeName() + "\n" + mContext.getResources().getString(R.string.txt0036) + ": " + PhotoMapActivity.prefGetString("desc:" + getDirectory(), "-"));
    }

    /**
     * The photo's parent path, also used by getThemeInfo to build the preference key.
     */
    public String getDirectory() {
        return mPhotoFileItem.getFullPathFile().getParent();
    }

    public boolean hasGpsInfo() {
        return mPhotoFileItem.hasGpsInfo();
    }

    /**
     * When isGeocoder is true, the address kept in the photo's user comment (or else the one looked
     * up and then kept there) is put before the coordinates. Any failure in the lookup is logged
     * and leaves the address line empty.
     */
    public String getLocationInfo(boolean isGeocoder) {
        String strLocationInfo;

        Thread.yield();
        if (hasGpsInfo()) {
            String strReverseGeocode = "";
            String strAltitude = "";

            if (isGeocoder) {
                try {
                    Thread.yield();
                    String[] arrAddr = {"", "", "", "", ""};
                    SaveImageUserComment saveImageUserComment = new SaveImageUserComment(mContext, mPhotoFileItem);
                    // The geocoder is queried only when the file has no stored addresses yet, and
                    // the result is written back only if that query succeeds; the getters below
                    // then read whatever SaveImageUserComment holds.
                    if (!saveImageUserComment.hasAddressesInFile() && saveImageUserComment.getFromLocation()) saveImageUserComment.saveAddress();

                    arrAddr[0] = saveImageUserComment.getPostalCode();
                    arrAddr[1] = saveImageUserComment.getAdminArea();
                    arrAddr[2] = saveImageUserComment.getLocality();
                    arrAddr[3] = saveImageUserComment.getThoroughfare();
                    arrAddr[4] = saveImageUserComment.getFeatureName();

                    // The line lists admin area, locality, thoroughfare and feature name, in that
                    // order, after the txt0038 label.
                    strReverseGeocode = String.format(mContext.getResources().getString(R.string.txt0038) + ": %s %s %s %s\n", arrAddr[1], arrAddr[2], arrAddr[3], arrAddr[4]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Thread.yield();
            // An altitude of exactly 0.0 leaves the altitude line empty; otherwise a reference of
            // 0 picks the txt0039 label and any other value picks txt0040, and 85.0 prints as
            // three spaces then 85.0m.
            if (mPhotoFileItem.getAltitude() != 0.0d) {
                if (mPhotoFileItem.getAltitudeRef() == 0) strAltitude = String.format(mContext.getResources().getString(R.string.txt0039) + ": %7.1fm", mPhotoFileItem.getAltitude());
                else strAltitude = String.format(mContext.getResources().getString(R.string.txt0040) + ": %7.1fm", mPhotoFileItem.getAltitude());
            }

            // %f prints six decimals, so a latitude of 37.5 reads as its reference followed by
            // 37.500000; the address line, if any, goes in front.
            strLocationInfo = String.format(mContext.getResources().getString(R.string.txt0041) + ": %s %f\n" + mContext.getResources().getString(R.string.txt0042) + ": %s %f\n%s",
                    mPhotoFileItem.getLatitudeRef(), mPhotoFileItem.getLatitude(),
                    mPhotoFileItem.getLongitudeRef(), mPhotoFileItem.getLongitude(),
                    strAltitude);

            strLocationInfo = strReverseGeocode + strLocationInfo;
        } else {
            // Without GPS data the result is only the stm0035 line.
            strLocationInfo = mContext.getResources().getString(R.string.stm0035) + "\n";
        }
        return strLocationInfo;
    }
}
