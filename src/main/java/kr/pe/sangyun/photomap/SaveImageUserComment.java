/*
 * Looks up a street address for a photo's GPS position and stores its five parts in the JPEG's
 * EXIF user comment, as an XML map of string elements next to any other keys already there.
 * getFromLocation fills the fields and mHasAddresses. saveAddress merges them into the parsed
 * comment map and rewrites the file through makeUserCommentXml and changeUserComment.
 * removeAddress strips the five keys the same way. setAddressValues and hasAddressesInFile parse
 * the comment that mPhotoFileItem reports back into the fields.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SaveImageUserComment {
	/**
	 * Set only by getFromLocation and checked by saveAddress, so fields loaded from the file alone
	 * are never written back.
	 */
	private boolean mHasAddresses = false;
	private String mPostalCode = "";
	private String mAdminArea = "";
	private String mLocality = "";
	private String mThoroughfare = "";
	private String mFeatureName = "";

	/**
	 * Each key is the name attribute of one string element in the comment XML. Other keys found
	 * there are kept when saving or removing.
	 */
	private final String POSTAL_CODE =	"A1"; // zip code
	private final String ADMIN_AREA =	"A2"; // state
	private final String LOCALITY =		"A3"; // city
	private final String THOROUGH_FARE ="A4"; // street
	private final String FEATURE_NAME =	"A5"; // feature name
	
	private PhotoFileItem mPhotoFileItem = null;
	private Context mContext;
	
	SaveImageUserComment(Context context, PhotoFileItem photoFileItem) {
		mPhotoFileItem = photoFileItem;
		mContext = context;
		mHasAddresses = false;
		mPostalCode = "";
		mAdminArea = "";
		mLocality = "";
		mThoroughfare = "";
		mFeatureName = "";
	}
	
	public String getPostalCode() {
		return mPostalCode;
	}
	
	public String getAdminArea() {
		return mAdminArea;
	}
	
	public String getLocality() {
		return mLocality;
	}
	
	public String getThoroughfare() {
		return mThoroughfare;
	}
	
	public String getFeatureName() {
		return mFeatureName;
	}
	
	/**
	 * Asks the Geocoder for one result at the photo's coordinates and copies its five parts into
	 * the fields, with null parts turned into empty strings. The flag is cleared first, so any of
	 * these returns false: no GPS, an empty result or a thrown exception. The exception is
	 * printed, and the fields keep their earlier values.
	 */
	public boolean getFromLocation() {
		mHasAddresses = false;
		if (mPhotoFileItem.hasGpsInfo()) {
			Geocoder gc = new Geocoder(mContext, Locale.getDefault());
			try {
				Thread.yield();
				List<Address> addresses;
				addresses = gc.getFromLocation(mPhotoFileItem.getLatitude(), mPhotoFileItem.getLongitude(), 1);
				Thread.yield();
				if (addresses.size() > 0) {
					String[] addr = new String[5];
					addr[0] = addresses.get(0).getPostalCode();
					addr[1] = addresses.get(0).getAdminArea();
					addr[2] = addresses.get(0).getLocality();
					addr[3] = addresses.get(0).getThoroughfare();
					addr[4] = addresses.get(0).getFeatureName();
					
					for (int i=0; i<addr.length; i++) {
						if (addr[i] == null) {
							addr[i] = "";
						}
					}
					
					Thread.yield();
					mPostalCode		= addr[0];
					mAdminArea		= addr[1];
					mLocality		= addr[2];
					mThoroughfare	= addr[3];
					mFeatureName	= addr[4];
					mHasAddresses = true;
				}
				Thread.yield();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return mHasAddresses;
	}
	
	public boolean hasAddresses() {
		return mHasAddresses;
	}

	/**
	 * Overwrites only the fields whose key is in the current comment. A field without a matching
	 * key keeps its earlier value, so calling this after getFromLocation mixes both sources.
	 */
	public void setAddressValues() {
		HashMap<String, String> map = new HashMap<String, String>();
		map = getUserComment();

		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if (key.equals(POSTAL_CODE)) {
				mPostalCode = value;
			} else if (key.equals(ADMIN_AREA)) {
				mAdminArea = value;
			} else if (key.equals(LOCALITY)) {
				mLocality = value;
			} else if (key.equals(THOROUGH_FARE)) {
				mThoroughfare = value;
			} else if (key.equals(FEATURE_NAME)) {
				mFeatureName = value;
			}
		}
	}

	/**
	 * True when the comment holds a non-empty locality or thoroughfare, so a comment with only A1
	 * and A2 counts as no address. It loads the fields but leaves mHasAddresses unchanged.
	 */
	public boolean hasAddressesInFile() {
		setAddressValues();
		if (getLocality().equals("") && getThoroughfare().equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns false only when mHasAddresses is false. Once an address is present the result is
	 * true, even if the rewrite fails, because that failure is only printed.
	 */
	public boolean saveAddress() {
		boolean ret = true;
		if (!mHasAddresses ) {
			ret = mHasAddresses;
		} else {
			Thread.yield();
			HashMap<String, String> map = new HashMap<String, String>();
			map = getUserComment();
	
			map.put(POSTAL_CODE,	getPostalCode());
			map.put(ADMIN_AREA,		getAdminArea());
			map.put(LOCALITY,		getLocality());
			map.put(THOROUGH_FARE,	getThoroughfare());
			map.put(FEATURE_NAME,	getFeatureName());

			String userCommentXml = makeUserCommentXml(map);
			try {
				File source = mPhotoFileItem.getFullPathFile();
				File temp = new File(mPhotoFileItem.getFullPathFile().getParent() + File.separator + ".temp.jpg");
				changeUserComment(userCommentXml, source, temp);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Rewrites the file whether or not an address was ever stored. With no other keys, the result
	 * is an empty map element.
	 */
	public void removeAddress() {
		Thread.yield();
		HashMap<String, String> map = new HashMap<String, String>();
		map = getUserComment();

		map.remove(POSTAL_CODE);
		map.remove(ADMIN_AREA);
		map.remove(LOCALITY);
		map.remove(THOROUGH_FARE);
		map.remove(FEATURE_NAME);

		String userCommentXml = makeUserCommentXml(map);
		try {
			File source = mPhotoFileItem.getFullPathFile();
			File temp = new File(mPhotoFileItem.getFullPathFile().getParent() + File.separator + ".temp.jpg");
			changeUserComment(userCommentXml, source, temp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * HashMap gives no order, so elements may come out in any order. Example: key A3 with value
	 * A&B yields <string name="A3">A&amp;B</string> on its own line.
	 */
	private String makeUserCommentXml(HashMap<String, String> map) {
		String userComment = "";
		userComment += "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n";
		userComment += "<map>\n";
		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Thread.yield();
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			userComment += "<string name=\"" + escapeXml(key) + "\">" + escapeXml(value) + "</string>" + "\n";
		}
		userComment += "</map>\n";
		return userComment;
	}

	// Escapes characters that would otherwise break the generated XML.
	private static String escapeXml(String s) {
		// & is replaced first so the & of the later entities is not escaped again. Apostrophes are
		// left alone, which is enough because the attribute value sits in double quotes.
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * An empty or null comment gives an empty map. Each string element's first attribute is the
	 * key, whatever its name, and its first child is the value, or "" when the element is empty. A
	 * repeated key keeps the later value. A parse error is printed, and the entries read before it
	 * are returned.
	 */
	private HashMap<String, String> getUserComment() {
		HashMap<String, String> mapData = new HashMap<String, String>();
		String userComment = "";
		userComment = mPhotoFileItem.getUserComment();
		if (userComment == null || userComment.equals("")) return mapData;
		
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try {
				// Refuses DOCTYPE declarations, and with them external entities, where the parser
				// supports this feature; other parsers go on without it.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			InputStream istream = new ByteArrayInputStream(userComment.getBytes("utf-8"));
			Document doc = builder.parse(istream);
			Element map = doc.getDocumentElement();
			NodeList items = map.getElementsByTagName("string");
			for (int i=0; i<items.getLength(); i++) {
				Thread.yield();
				Node item = items.item(i);
				Node text = item.getFirstChild();
				String itemValue = "";
				if (text != null) {
					itemValue = text.getNodeValue();
				}
				NamedNodeMap attrs = item.getAttributes();
				Node attr = attrs.item(0);
				String itemKey = attr.getNodeValue();
				mapData.put(itemKey, itemValue);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return mapData;
	}
	
	/**
	 * Reads the existing EXIF into an output set, or starts an empty one, so the other tags
	 * survive. It swaps in the new comment field and writes the image losslessly to temp, then
	 * passes both paths to CommonUtil.saveLastModifyAfterDelete. Any exception deletes temp and is
	 * printed, not rethrown, including a ClassCastException for a non-JPEG file.
	 */
	private void changeUserComment(String userComment, File jpegImageFile, File temp) throws IOException, ImageReadException, ImageWriteException {
		OutputStream os = null;
		try {
			TiffOutputSet outputSet = null;
			Thread.yield();
			IImageMetadata metadata = Sanselan.getMetadata(jpegImageFile);
			JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
			if (null != jpegMetadata) {
				TiffImageMetadata exif = jpegMetadata.getExif();
				if (null != exif) {
					outputSet = exif.getOutputSet();
				}
			}
			
			Thread.yield();
			// if file does not contain any exif metadata, we create an empty
			// set of exif metadata. Otherwise, we keep all of the other
			// existing tags.
			if (null == outputSet) {
				outputSet = new TiffOutputSet();
			}
			
			{
				// Add/update the value of the user comment.
				final TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
				// make sure to remove previous value if present
				
				// 8-byte character code header: "UTF8" followed by zero bytes
				byte[] textCode = new byte[8];
				textCode[0] = 0x55;
				textCode[1] = 0x54;
				textCode[2] = 0x46;
				textCode[3] = 0x38;
				String header = new String(textCode, "UTF-8");
				// The field count is the encoded byte length including the header, so a 100-byte
				// comment becomes a 108-byte field.
				userComment = header + userComment; 
				byte[] userCommentBytes = userComment.getBytes("UTF-8");
				TiffOutputField userCommentField = new TiffOutputField(ExifTagConstants.EXIF_TAG_USER_COMMENT,
						ExifTagConstants.FIELD_TYPE_UNDEFINED, userCommentBytes.length, userCommentBytes);
				// Removing first stops the directory from holding two user comment fields.
				exifDirectory.removeField(ExifTagConstants.EXIF_TAG_USER_COMMENT);
				exifDirectory.add(userCommentField);
			}

			final OutputStream outputStream = new FileOutputStream(temp);
			os = new BufferedOutputStream(outputStream);
			new ExifRewriter().updateExifMetadataLossless(jpegImageFile, os, outputSet);
			// The stream is closed first, so all buffered bytes are in the temp file when it
			// replaces the source.
			os.close();
			os = null;
			CommonUtil.saveLastModifyAfterDelete(jpegImageFile.getAbsolutePath(), temp.getAbsolutePath());
			Thread.yield();
		} catch (Exception ex) {
			temp.delete();
			ex.printStackTrace();
		} finally {
			// os is non-null only when an exception came before the explicit close, so the stream
			// is closed once.
			if (os != null) {
				try{
					os.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
}
