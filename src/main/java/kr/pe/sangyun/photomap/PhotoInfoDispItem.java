/*
 * Produces the display strings for a list of photo items, picked by a DISP_* selector and a list
 * position. The constructors, setItem, addItem and addAllItem all rerun calcDistance over the
 * whole list. calcDistance stores two distance strings in each item's extra string slots 0 and 1.
 * getPhotoInfoDispItem reads those slots back for the two distance selectors. It builds the other
 * strings on each call from the item's EXIF, GPS, file and saved-comment data, and the two time
 * selectors also read the previous item or the first item. clearItem empties the list without
 * recomputing.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.location.Location;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PhotoInfoDispItem {
	/**
	 * Selector values passed as dispItem to getPhotoInfoDispItem; they run from 0 to 15 with no
	 * gaps.
	 */
	static final int DISP_NUMBERING  = 0;
	static final int DISP_THEMENAME  = 1;
	static final int DISP_PHOTOMEMO  = 2;
	static final int DISP_LASTMODIFY = 3;
	static final int DISP_EXPOSUREDATE = 4;
	static final int DISP_MAKERMODEL = 5;
	static final int DISP_RESOLUTION = 6;
	static final int DISP_CAPACITY = 7;
	static final int DISP_EXPOSUREINFO = 8;
	static final int DISP_ADDRESS = 9;
	static final int DISP_ALTITUDE = 10;
	static final int DISP_LATLONGITUDE = 11;
	static final int DISP_BETWEENTIME_PRI = 12;
	static final int DISP_BETWEENTIME_START = 13;
	static final int DISP_BETWEENDISTANCE = 14;
	static final int DISP_BETWEENSAVEDISTANCE = 15;
	/**
	 * Count of the selectors above, not a selector itself; passing it to getPhotoInfoDispItem
	 * reaches the default case and yields "-".
	 */
	static final int DISP_ITEM_SIZE = 16;

	/**
	 * The first constructor keeps the caller's list object itself, so addItem, setItem and
	 * clearItem change that list and calcDistance writes into the caller's items.
	 */
	private ArrayList<PhotoFileItem> mPhotoFileItems;
	private Context mContext;

	PhotoInfoDispItem(Context context, ArrayList<PhotoFileItem> photoFileItems) {
		mContext = context;		
		mPhotoFileItems = photoFileItems;
		calcDistance();
	}

	PhotoInfoDispItem(Context context, GalleryImageAdapter adapter) {
		mContext = context;		
		mPhotoFileItems = adapter.getAllPhotoFileItem();		
		calcDistance();		
	}

	PhotoInfoDispItem(Context context, PhotoGridAdapter adapter) {
		mContext = context;		
		mPhotoFileItems = adapter.getAllPhotoFileItem();		
		calcDistance();		
	}
	
	/**
	 * Walks the list in order and writes two strings into each item. Items without GPS get "-" in
	 * both slots and do not move the start or previous point. The first GPS item becomes both
	 * start and previous point and gets txt0046 in both slots. Each later GPS item gets
	 * "fromPrevious m / fromStart m" in slot 0 and "fromPrevious m / runningTotal m" in slot 1.
	 * Example: GPS points A, B, C with A-B 100 m, B-C 50 m and A-C 120 m give C the values "50.0m
	 * / 120.0m" and "50.0m / 150.0m".
	 */
	public void calcDistance() {
	    double distanceTotal = 0.0;
	    boolean isStartFlag = false;
	    
	    // The three Location objects are reused for every item; their provider strings are only
	    // labels and play no part in distanceTo.
	    Location locationStart = new Location("Point Start");
	    Location locationPre   = new Location("Point Pre");
	    Location locationCur   = new Location("Point Cur");
	    
	    for (int i=0; i<mPhotoFileItems.size(); i++) {
	        Thread.yield(); // A hint to yield to other threads.
	        if (mPhotoFileItems.get(i).hasGpsInfo()) {
	            if (!isStartFlag) {
	                mPhotoFileItems.get(i).setDummyStringExtra(0, mContext.getResources().getString(R.string.txt0046));	            
	                mPhotoFileItems.get(i).setDummyStringExtra(1, mContext.getResources().getString(R.string.txt0046));                           
	                locationStart.setLatitude(mPhotoFileItems.get(i).getLatitude());
	                locationStart.setLongitude(mPhotoFileItems.get(i).getLongitude());
	                locationPre.setLatitude(mPhotoFileItems.get(i).getLatitude());
	                locationPre.setLongitude(mPhotoFileItems.get(i).getLongitude());
	                isStartFlag = true;
	            } else {
	                locationCur.setLatitude(mPhotoFileItems.get(i).getLatitude());
                    locationCur.setLongitude(mPhotoFileItems.get(i).getLongitude());
	                // distanceTo returns the approximate distance in metres. The straight
	                // start-to-current distance is not the same as the running total, which sums
	                // every leg.
	                double distanceFromPre   = locationCur.distanceTo(locationPre);
	                double distanceFromStart = locationCur.distanceTo(locationStart);
	                distanceTotal += distanceFromPre;
        
	                // Moved only after both distances are taken, so the next GPS item measures its
	                // leg from this one.
	                locationPre.setLatitude(mPhotoFileItems.get(i).getLatitude());
	                locationPre.setLongitude(mPhotoFileItems.get(i).getLongitude());
    
	                String result;
                    // Groups thousands and keeps one decimal, e.g. 1234.56 becomes "1,234.6"; %11s
                    // then right-pads each number to at least 11 characters so columns line up.
                    DecimalFormat df = new DecimalFormat( "#,###,##0.0");           
                    result = String.format("%11sm / %11sm", df.format(distanceFromPre), df.format(distanceFromStart));    
                    mPhotoFileItems.get(i).setDummyStringExtra(0, result);    
                    result = String.format("%11sm / %11sm", df.format(distanceFromPre), df.format(distanceTotal));
                    mPhotoFileItems.get(i).setDummyStringExtra(1, result);
	            }
	        } else {
	            // Non-GPS items break no chain: the next GPS item still measures from the last GPS
	            // item before this one.
	            mPhotoFileItems.get(i).setDummyStringExtra(0, "-");                    
	            mPhotoFileItems.get(i).setDummyStringExtra(1, "-");
	        }
	    }
	}
	
	/**
	 * An out-of-range position makes set throw; the exception is caught and false returned, but
	 * the distances are recomputed in both cases.
	 */
	public boolean setItem(int postion, PhotoFileItem item) {
		boolean ret = true;
		try {
			mPhotoFileItems.set(postion, item);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		
		calcDistance();
		
		return ret;
	}


	/**
	 * Every add reruns the full pass, because a new last item's distances depend on all earlier
	 * GPS items.
	 */
	public void addItem(PhotoFileItem item) {
		mPhotoFileItems.add(item);
		calcDistance();		
	}

	/**
	 * The null check allows a null list, though calcDistance in the constructors would already
	 * have failed on one; no recompute is needed since nothing remains.
	 */
	public void clearItem() {
		if (mPhotoFileItems != null) {
			mPhotoFileItems.clear();
		}
	}

	/**
	 * addItem already recomputes after each element, so k items cause k+1 full passes; the final
	 * call still runs when the input is empty.
	 */
	public void addAllItem(ArrayList<PhotoFileItem> photoFileItems) {
		int i;
		for (i=0; i<photoFileItems.size(); i++) {
			addItem(photoFileItems.get(i));
		}
		calcDistance();
	}

    /**
     * Returns the string for one selector at one position. An empty list gives "" for every
     * selector. Otherwise pos must be a valid index, or get throws.
     */
    public String getPhotoInfoDispItem(int dispItem, int pos) {
        String result="";
        
        if (mPhotoFileItems.size() == 0) {
        	return result;
        }

        switch (dispItem) {
            case DISP_NUMBERING:
                // One-based and zero-padded to four digits: pos 6 gives "0007", while pos 9999
                // gives "10000" because the width is only a minimum.
                result = String.format("%04d", pos+1);
                break;
            case DISP_THEMENAME:
                // Root files show the root theme name in place of the item's own theme name.
                if (mPhotoFileItems.get(pos).isRootFile()) {
                	result = mPhotoFileItems.get(pos).getRootThemeName();
                } else {                
                	result = mPhotoFileItems.get(pos).getThemeName();
                }
                break;
            case DISP_PHOTOMEMO:
            	String desc = mPhotoFileItems.get(pos).getImageDescription();
                // An empty description is shown as "-" so the field is never blank.
                if (desc.equals("")) {
                    result = "-";
                } else {
                    result = desc;
                }
                break;
            case DISP_LASTMODIFY:
                result = CommonUtil.getDate(mContext, mPhotoFileItems.get(pos).getFullPathFile().lastModified(), true);
                break;
            case DISP_EXPOSUREDATE:
                // Without EXIF data the file's last-modified time is used, the same value
                // DISP_LASTMODIFY shows.
                if (mPhotoFileItems.get(pos).hasExifData()) {
                    result = mPhotoFileItems.get(pos).getDateTime(mContext, true);
                } else {
                    result = CommonUtil.getDate(mContext, mPhotoFileItems.get(pos).getFullPathFile().lastModified(), true);
                }
                break;
            case DISP_MAKERMODEL:
                if (mPhotoFileItems.get(pos).hasExifData()) {
                    result = mPhotoFileItems.get(pos).getMaker() + ", " + mPhotoFileItems.get(pos).getModel();
                } else {
                    result = "-";
                }
                break;
            case DISP_RESOLUTION:            
                // Shape is "resolution(calc" followed by the txt0030 text, ")" and a trailing
                // newline.
                result = String.format("%s(%s" + mContext.getResources().getString(R.string.txt0030) + ")\n", mPhotoFileItems.get(pos).getResolution(), mPhotoFileItems.get(pos).getResolutionCalc());	    
                break;
            case DISP_CAPACITY:
            	// Kilobytes are truncated by integer division and megabytes come from that
            	// truncated value: 3,500,000 bytes gives 3417 KB and 3417/1024 = 3.34, shown as
            	// "3,417KB(3.3MB)".
            	long tspaceKb = new File(mPhotoFileItems.get(pos).getFullPathFileName()).length()/1024;
            	double tspaceMb = tspaceKb/1024.0;
                DecimalFormat df1 = new DecimalFormat( "###,###,##0");
                DecimalFormat df2 = new DecimalFormat( "###,###,##0.#");
                result = String.format("%sKB(%sMB)", df1.format(tspaceKb), df2.format(tspaceMb));
                break;
            case DISP_EXPOSUREINFO:
                if (mPhotoFileItems.get(pos).hasExifData()) {
                    // -1 marks a missing exposure time. Otherwise the value is shown as a
                    // reciprocal second, so 250, F-number 2.8 and ISO "100" give "1/250", F2.80
                    // , ISO 100" (the F-number is left-justified in seven columns).
                    int exposureTime = mPhotoFileItems.get(pos).getExposureTime();
                    Thread.yield();
                    if (exposureTime == -1) {
                        result += String.format("-, ");
                    } else {
                        result += String.format("1/%d\", ", exposureTime);
                    }       
                    
                    float fnumber = mPhotoFileItems.get(pos).getFNumber();
                    Thread.yield();
                    if (fnumber == -1) {
                        result += String.format("-, ");
                    } else {
                        result += String.format("F%-7.2f, ", fnumber);
                    }
                    // An empty ISO string is shown as "-".
                    result += String.format("ISO %s", mPhotoFileItems.get(pos).getIso().equals("")?"-":mPhotoFileItems.get(pos).getIso());
                } else {
                    result = "-";
                }
                break;
            case DISP_ADDRESS:
                if (mPhotoFileItems.get(pos).hasGpsInfo()) {
                    String addr[] = {"", "", "", "", ""};
                    
                    // The address comes from the comment saved in the image file, not from a
                    // lookup. Without stored addresses the result is "-" even when GPS data
                    // exists.
                    SaveImageUserComment saveUserComment = new SaveImageUserComment(mContext, mPhotoFileItems.get(pos));
                    if (saveUserComment.hasAddressesInFile()) {
                        addr[0] =  saveUserComment.getPostalCode();
                        addr[1] =  saveUserComment.getAdminArea();
                        addr[2] =  saveUserComment.getLocality();
                        addr[3] =  saveUserComment.getThoroughfare();
                        addr[4] =  saveUserComment.getFeatureName();
                        // Only admin area, locality, thoroughfare and feature name are joined,
                        // space-separated and ending in a newline.
                        result = String.format("%s %s %s %s\n", addr[1], addr[2], addr[3], addr[4]);
                    } else {
                        result = "-";
                    }
                } else {
                    result = "-";
                }
                break;
            case DISP_ALTITUDE:
                if (mPhotoFileItems.get(pos).hasGpsInfo()) {
                    // Follows the EXIF altitude reference, where 0 means above sea level. Any
                    // other value puts a minus before the padded number, e.g. "-   12.5m".
                    if (mPhotoFileItems.get(pos).getAltitudeRef() == 0) {
                        result = String.format("%7.1fm", mPhotoFileItems.get(pos).getAltitude());
                    } else {
                        result = String.format("-%7.1fm", mPhotoFileItems.get(pos).getAltitude());
                    }
                } else {
                    result = "-";
                }
                break;
            case DISP_LATLONGITUDE:
                if (mPhotoFileItems.get(pos).hasGpsInfo()) {
                    // Each coordinate is printed after its reference value with six decimals.
                    result = String.format("%s%f %s%f",
                            mPhotoFileItems.get(pos).getLatitudeRef(),
                            mPhotoFileItems.get(pos).getLatitude(),
                            mPhotoFileItems.get(pos).getLongitudeRef(),
                            mPhotoFileItems.get(pos).getLongitude());
                } else {
                    result = "-";
                }
                break;
	        // Shows the photo time on a 12-hour clock, then the gap to the previous item. Each
	        // photo's time is its EXIF date or else the file's last-modified time. A negative gap
	        // gets a "-" and is made positive. It is split into days, hours, minutes and seconds,
	        // and units that come out as zero are left out. Example: 90,061,000 ms gives 1 day, 1
	        // hour, 1 minute and 1 second, each followed by its txt0047-0050 unit text.
	        case DISP_BETWEENTIME_PRI:
                String timeDiff = ", ";

                long nextTime;
                if (mPhotoFileItems.get(pos).hasExifData()) {
                    nextTime = mPhotoFileItems.get(pos).getDateTime();
                } else {
                    nextTime = mPhotoFileItems.get(pos).getFullPathFile().lastModified();
                }

                // Position 0 has no predecessor, so its suffix is dropped entirely.
                if (pos != 0) {
                    long preTime = 0L;
                    if (mPhotoFileItems.get(pos-1).hasExifData()) {
                        preTime = mPhotoFileItems.get(pos-1).getDateTime();
                    } else {
                        preTime = mPhotoFileItems.get(pos-1).getFullPathFile().lastModified();
                    }
                    
                    long diffMin = nextTime-preTime;
                    if (diffMin < 0L) {
                        diffMin *= -1L;
                        timeDiff += "-";
                    }
                                        
                    long bufTime = diffMin;
                    // The divisor 86,400,000 fits in an int; retTime is a long, so the remainder
                    // step multiplies in long arithmetic.
                    long retTime = diffMin/(24*60*60*1000);
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0047), retTime);
                        bufTime = diffMin - retTime*24*60*60*1000;
                    }
                    
                    diffMin = bufTime;
                    retTime = diffMin/(60*60*1000);
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0048), retTime);
                        bufTime = diffMin - retTime*60*60*1000;
                    }                    
                    
                    diffMin = bufTime;
                    retTime = diffMin/(60*1000);
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0049), retTime);
                        bufTime = diffMin - retTime*60*1000;
                    }
    
                    diffMin = bufTime;
                    retTime = diffMin/(1000);
                    // Milliseconds under one second are discarded; a gap below 1000 ms leaves only
                    // the ", " (or ", -") prefix.
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0050), retTime);
                        bufTime = diffMin - retTime*1000;
                    }
                } else {
                    timeDiff = "";
                }
                // The pattern gives an AM/PM marker and hh:mm:ss in the default locale and time
                // zone with no date. DateFormat accepts the long as epoch milliseconds.
                SimpleDateFormat formatter = new SimpleDateFormat ( "a hh:mm:ss" );
                result = formatter.format(nextTime) + timeDiff;
                
                break;
            // Same as DISP_BETWEENTIME_PRI, but the gap is measured from the item at position 0
            // rather than from the previous one.
            case DISP_BETWEENTIME_START:

                timeDiff = ", ";
                
                if (mPhotoFileItems.get(pos).hasExifData()) {
                    nextTime = mPhotoFileItems.get(pos).getDateTime();
                } else {
                    nextTime = mPhotoFileItems.get(pos).getFullPathFile().lastModified();
                }
                
                if (pos != 0) {
                    long preTime = 0L;
                    if (mPhotoFileItems.get(0).hasExifData()) {
                        preTime = mPhotoFileItems.get(0).getDateTime();
                    } else {
                        preTime = mPhotoFileItems.get(0).getFullPathFile().lastModified();
                    }
                    
                    long diffMin = nextTime-preTime;
                    if (diffMin < 0L) {
                        diffMin *= -1L;
                        timeDiff += "-";
                    }
                                        
                    long bufTime = diffMin;
                    
                    long retTime = diffMin/(24*60*60*1000);
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0047), retTime);
                        bufTime = diffMin - retTime*24*60*60*1000;
                    }
                    
                    diffMin = bufTime;
                    retTime = diffMin/(60*60*1000);
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0048), retTime);
                        bufTime = diffMin - retTime*60*60*1000;
                    }                    
                    
                    diffMin = bufTime;
                    retTime = diffMin/(60*1000);
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0049), retTime);
                        bufTime = diffMin - retTime*60*1000;
                    }
    
                    diffMin = bufTime;
                    retTime = diffMin/(1000);
                    if (retTime > 0) {
                        timeDiff += String.format("%d" + mContext.getResources().getString(R.string.txt0050), retTime);
                        bufTime = diffMin - retTime*1000;
                    }
                    
                } else {
                    // Position 0 is the reference point itself and gets the txt0051 text instead
                    // of a gap.
                    timeDiff += mContext.getResources().getString(R.string.txt0051);
                }
                formatter = new SimpleDateFormat ( "a hh:mm:ss" );
                result = formatter.format(nextTime) + timeDiff;                
                
                break;
	        case DISP_BETWEENDISTANCE:
	            // Cached by calcDistance: distance from the previous GPS item and from the first
	            // one, or "-" / txt0046.
	            result = mPhotoFileItems.get(pos).getDummyStringExtra(0);
	            break;
	        case DISP_BETWEENSAVEDISTANCE:
	            // Cached by calcDistance: distance from the previous GPS item and running total
	            // along the route.
	            result = mPhotoFileItems.get(pos).getDummyStringExtra(1);
	            break;
            default:
                // Also reached by DISP_ITEM_SIZE and any value outside 0-15.
                result = "-";                
                break;
        }
        return result;
    }
}
