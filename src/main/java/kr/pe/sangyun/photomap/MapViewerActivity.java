package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map screen for the photos it is given: a marker for each photo with a position, a gallery strip
 * of all of them and the large image list. In the two edit actions (GetGeopoint, ChangeGeopoint)
 * the user places a photo's point and saves it; the result then carries the point, the altitude
 * and the two positions received. Leaving gives RESULT_CANCELED; a USB mount RESULT_OK with
 * ActivityDestory true, or RESULT_CANCELED in the edit actions.
 */
public class MapViewerActivity extends MapActivity {
	private MyCustomLocationOverlay mMyLocationOverlay;
	private PhotoItemizedOverlay mPhotoOverlay;
	private PhotoItemEditOverlay mEditOverlay;
	private SearchLocationOverlay mSearchOverlay;
	private ToolTipOverlay mToolTipOverlay;
	private PhotoInfoDispItem mPhotoInfoDispItem;
	private ArrayList<PhotoFileItem> mPhotoFileItems;
	private MapView mMapView;
	/**
	 * Both stay -1 when the intent omits them. geoPointResult passes them back unchanged.
	 */
	private int mPhotoFileItemPosition = -1;
	private int mPhotoFileItemGroupPosition = -1;
	/**
	 * This is an index into displayPhotoInfoArray, also used as the chooser's checked item.
	 */
	int mPhotoInfoDispItemIndex = PhotoInfoDispItem.DISP_NUMBERING;

	// Read by the helper classes (and MyCustomLocationOverlay also under MapBasicActivity), so
	// they keep safe values while no map screen is up: mIntentActionType is never null.
	static Context mContext;
	static long mVibrateAlertTime = 0;
	static boolean mVibrateAlertEnable = true;
	static boolean mIsUSBMount = false;
	static boolean mMyLocationMoveAuto = true;
	static String mIntentActionType = "None";
	static boolean mFlagSatellite = false;
	static boolean mCompassEnable = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapviewer_activity);

		// Static fields are reset here because they outlive the activity instance.
		mContext = MapViewerActivity.this;
		mMyLocationMoveAuto = true;
		mVibrateAlertEnable = prefGetBoolean("VibrateAlertEnable", true);
		mVibrateAlertTime = prefGetLong("VibrateAlertTime", 100);
		mFlagSatellite = prefGetBoolean("MapViewerLastMapMode", false);
		mCompassEnable = prefGetBoolean("MapViewerCompassEnable", false);

		// Get Intent Arguments (the keys are spelled as the callers write them)
		Intent intent = getIntent();
		mIntentActionType = intent.getStringExtra("ActionArgument");
		// The default keeps the equals calls in isEditAction from running on null.
		if (mIntentActionType == null) {
			mIntentActionType = "None";
		}
		mPhotoInfoDispItemIndex = intent.getIntExtra("PhotoInfoDispItem", V.DEFAULT_VALUE_PHOTOINFO_DISP_ITEM);
		mPhotoFileItemPosition = intent.getIntExtra("PhotoFileItemPosition", -1);
		mPhotoFileItemGroupPosition = intent.getIntExtra("PhotoFileItemGroupPosition", -1);
		// The photo list is required, because the loops below read it without a null check.
		mPhotoFileItems = (ArrayList<PhotoFileItem>)intent.getSerializableExtra("PhotoFileItemArrayData");

		// Setting MapView
		mMapView = new MapView(this, getResources().getString(R.string.releaseGoogleApiKey));
		mMapView.setBuiltInZoomControls(false);
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		// The key spelling must match the one onPause writes. The value is stored as a string and
		// parsed by prefGetInt.
		mMapView.getController().setZoom(prefGetInt("MavViwerLastZoomLevel", getResources().getInteger(R.integer.mvDefaultZoom)));
		mMapView.setSatellite(mFlagSatellite);
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.mapviewer_main_framelayout);
		mainLayout.addView(mMapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// Photo markers. The snippet is "galleryPosition~name", as PhotoItemizedOverlay reads it;
		// the first marker is added once more at the end, since the overlay highlights the selected
		// photo in its last item.
		mPhotoOverlay = new PhotoItemizedOverlay(getResources().getDrawable(R.drawable.marker_photo), this);
		// GeoPoint takes microdegrees, and the cast truncates toward zero: 37.5665 becomes
		// 37566500.
		GeoPoint start = new GeoPoint((int)(V.DEFAULT_LATITUE * 1E6), (int)(V.DEFAULT_LONGITUE * 1E6));
		for (int i = 0; i < mPhotoFileItems.size(); i++) {
			PhotoFileItem pfi = mPhotoFileItems.get(i);
			if (pfi.hasGpsInfo()) {
				// The map starts at the first photo that has a position, or at the default point
				// if none has one.
				if (mPhotoOverlay.isEmptyOverlay()) {
					start = pfi.getGeoPoint();
				}
				// The overlay id is the gallery position. selectPhoto rebuilds this exact snippet
				// to find the marker.
				mPhotoOverlay.addOverlay(i, new OverlayItem(pfi.getGeoPoint(), pfi.getPhotoName(false), i + "~" + pfi.getPhotoName(false)));
			}
		}
		if (!mPhotoOverlay.isEmptyOverlay()) {
			mPhotoOverlay.addOverlay(-1, mPhotoOverlay.getOverlay(0));
		}
		mMapView.getController().setCenter(start);
		mSearchOverlay = new SearchLocationOverlay(getResources().getDrawable(R.drawable.marker_search), getResources().getDrawable(R.drawable.marker_empty));

		// In the edit actions the edit marker starts at the photo's point (or the map's centre)
		// and moves where the map is tapped; the notice box saves it.
		if (isEditAction()) {
			mEditOverlay = new PhotoItemEditOverlay(getResources().getDrawable(R.drawable.marker_edit));
			mEditOverlay.setEditable(true);
			mEditOverlay.addOverlayItem(new OverlayItem(start, "EditGeoPoint", "Set Location"));
			View notice = findViewById(R.id.mapviewer_notice_msg_layout);
			notice.setVisibility(View.VISIBLE);
			setButton(notice, new Runnable() {
				public void run() {
					showSaveAltitudePopup();
				}
			});
		}

		// Gallery of all the photos: selecting one shows its title, labels and centres it on the
		// map; clicking one opens the large image list.
		Gallery g = (Gallery)findViewById(R.id.mapviewer_gallery);
		GalleryImageAdapter galleryAdapter = new GalleryImageAdapter(this, mPhotoFileItems);
		mPhotoInfoDispItem = new PhotoInfoDispItem(this, galleryAdapter);
		g.setAdapter(galleryAdapter);
		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectPhoto(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// This list keeps the gallery's order, so one position addresses both.
		ArrayList<MapViewerPhotoItem> largeItems = new ArrayList<MapViewerPhotoItem>();
		for (PhotoFileItem pfi : mPhotoFileItems) {
			largeItems.add(new MapViewerPhotoItem(this, pfi));
		}
		final ListView largeListView = (ListView)findViewById(R.id.mapviewer_largeImage_listView);
		largeListView.setAdapter(new MapViewerPhotoItemAdapter(this, R.layout.mapviewer_largeimage_listview_item, largeItems));
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reverse of what MapViewerPhotoItemAdapter does when the image is tapped.
				largeListView.setSelection(position);
				LinearLayout layout = (LinearLayout)findViewById(R.id.mapviewer_largeImage_layout);
				layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mapviewer_largeimage_in));
				layout.setVisibility(View.VISIBLE);
				findViewById(R.id.mapviewer_function_layout).setVisibility(View.INVISIBLE);
			}
		});

		// The title message gives a hint on a click; a long-press opens the display-item chooser.
		final MapViewerInfoButtonListener infoListener = new MapViewerInfoButtonListener(this);
		View titleLayout = findViewById(R.id.gallery_title_message_layout);
		titleLayout.setOnClickListener(infoListener);
		titleLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// " *" marks the items PhotoInfoItemClickListener refuses.
				String[] items = getResources().getStringArray(R.array.displayPhotoInfoArray);
				// The suffix is added to the array fetched on each long-press.
				for (int i : new int[] {PhotoInfoDispItem.DISP_PHOTOMEMO, PhotoInfoDispItem.DISP_ADDRESS, PhotoInfoDispItem.DISP_ALTITUDE, PhotoInfoDispItem.DISP_LATLONGITUDE, PhotoInfoDispItem.DISP_BETWEENDISTANCE, PhotoInfoDispItem.DISP_BETWEENSAVEDISTANCE}) {
					items[i] += " *";
				}
				new AlertDialog.Builder(mContext)
				.setTitle(getResources().getString(R.string.txtPhotoInfoDispItemTitle))
				.setIcon(R.drawable.icon)
				.setSingleChoiceItems(items, mPhotoInfoDispItemIndex, new PhotoInfoItemClickListener(new InfoButtonHintRunnable(infoListener)))
				.show();
				return true;
			}
		});

		// Setting buttons on Function Layout
		setButton(findViewById(R.id.mapviewer_previous_imageview), new Runnable() {
			public void run() {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		final ImageView satelliteImageView = (ImageView)findViewById(R.id.mapviewer_satellite_onoff_imageview);
		// The icon shows the mode a tap switches to: satellite_off while satellite is on.
		satelliteImageView.setImageResource(mFlagSatellite ? R.drawable.satellite_off : R.drawable.satellite_on);
		setButton(satelliteImageView, new Runnable() {
			public void run() {
				mFlagSatellite = !mFlagSatellite;
				satelliteImageView.setImageResource(mFlagSatellite ? R.drawable.satellite_off : R.drawable.satellite_on);
				mMapView.setSatellite(mFlagSatellite);
				mMapView.postInvalidate();
			}
		});

		setButton(findViewById(R.id.mapviewer_mylocation_imageview), new Runnable() {
			public void run() {
				GeoPoint p = mMyLocationOverlay.getMyLocation();
				if (p != null) {
					mMapView.getController().animateTo(p);
					mMapView.getController().setCenter(p);
				} else {
					CommonUtil.vibrateAlert(mContext, mVibrateAlertTime, mVibrateAlertEnable);
					Toast.makeText(mContext, getResources().getString(R.string.stm0006), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Marker function: item 0 of mvSetupMenuArray searches a location, item 1 sends one.
		setButton(findViewById(R.id.mapviewer_markerfunction_imageview), new Runnable() {
			public void run() {
				new AlertDialog.Builder(mContext)
				.setItems(R.array.mvSetupMenuArray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							showSearchPopup();
						} else {
							showLocationSendPopup();
						}
					}
				}).show();
			}
		});

		// Initialize Overlay
		initOverlay();
		mMapView.postInvalidate();
	}

	private boolean isEditAction() {
		return mIntentActionType.equals("GetGeopoint") || mIntentActionType.equals("ChangeGeopoint");
	}

	/**
	 * Each button waits 200 ms after its push animation before acting.
	 */
	private void setButton(View button, final Runnable action) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation aniButton = AnimationUtils.loadAnimation(v.getContext(), R.anim.button_push);
				v.startAnimation(aniButton);
				// The Handler is made on the UI thread, so the action runs there 200 ms after the
				// click.
				new Handler().postDelayed(action, 200);
			}
		});
	}

	private void initOverlay() {
		// Clearing first keeps a second call from stacking duplicate overlays. Overlays are drawn
		// in list order, so the edit marker is drawn last, on top.
		mMapView.getOverlays().clear();
		mMyLocationOverlay = new MyCustomLocationOverlay(mContext, mMapView);
		mMapView.getOverlays().add(mMyLocationOverlay);
		mMapView.getOverlays().add(mPhotoOverlay);
		mMapView.getOverlays().add(mSearchOverlay);
		if (mEditOverlay != null) {
			mMapView.getOverlays().add(mEditOverlay);
		}
	}

	/**
	 * The gallery's selection: its title message, the tool tip at its point, the map centred there
	 * and its marker highlighted as a tap on it would (PhotoItemizedOverlay.onTap). A photo
	 * without a position takes the tool tip off and the highlight back.
	 */
	private void selectPhoto(int position) {
		setGalleryTitleMessage(mContext, position);
		PhotoFileItem pfi = mPhotoFileItems.get(position);
		if (pfi.hasGpsInfo()) {
			GeoPoint p = pfi.getGeoPoint();
			// The tool tip overlay is made on the first photo with a position. It is dropped for
			// one without, so the next such photo adds a fresh one.
			if (mToolTipOverlay == null) {
				mToolTipOverlay = new ToolTipOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.mapvewer_tool_tip), p, pfi.getPhotoName(false), this);
				mMapView.getOverlays().add(mToolTipOverlay);
			} else {
				mToolTipOverlay.setGeoPoint(p, pfi.getPhotoName(false));
			}
			mMapView.getController().setCenter(p);
			// This string must match the snippet built when the markers were added.
			mPhotoOverlay.onTap(mPhotoOverlay.getId(position, position + "~" + pfi.getPhotoName(false)));
		} else {
			mMapView.getOverlays().remove(mToolTipOverlay);
			mToolTipOverlay = null;
			mPhotoOverlay.resetHighlight();
			mPhotoOverlay.setCurrentMarkerPosition(V.OVERLAY_NO_MARKER_POSITION);
			mMapView.invalidate();
		}
	}

	/**
	 * Shows the name, the chosen display item and the GPS icon of the photo at position; an
	 * empty gallery gives -1, which shows nothing.
	 */
	void setGalleryTitleMessage(Context context, int position) {
		if (position < 0) {
			return;
		}
		PhotoFileItem pfi = mPhotoFileItems.get(position);
		((TextView)findViewById(R.id.gallery_title)).setText(pfi.getPhotoName(false));
		((TextView)findViewById(R.id.gallery_message)).setText(mPhotoInfoDispItem.getPhotoInfoDispItem(mPhotoInfoDispItemIndex, position));
		((ImageView)findViewById(R.id.gallery_gpsinfo)).setImageResource(pfi.getGpsInfoDrawableId());
	}

	/**
	 * Dims the screen and shows a popup over it; closePopup undoes both.
	 */
	private PopupWindow openPopup(View popupView, int widthId, int heightId, boolean focusable) {
		FrameLayout layout = (FrameLayout)findViewById(R.id.full_screen_background);
		layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.default_alpha_in));
		layout.setVisibility(View.VISIBLE);
		// Width and height are dimension resources converted to pixels.
		PopupWindow popup = new PopupWindow(popupView, getResources().getDimensionPixelSize(widthId), getResources().getDimensionPixelSize(heightId), focusable);
		popup.setAnimationStyle(R.style.AniPopup);
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		return popup;
	}

	void closePopup(Context context, PopupWindow popupWin) {
		FrameLayout fl = (FrameLayout)findViewById(R.id.full_screen_background);
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.default_alpha_out);
		fl.startAnimation(ani);
		fl.setVisibility(View.INVISIBLE);
		popupWin.dismiss();
	}

	private View.OnClickListener closeListener(final PopupWindow popup) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopup(mContext, popup);
			}
		};
	}

	/**
	 * The typed name is looked up with the Geocoder; the places are listed and shown as search
	 * markers, in place of the earlier ones unless the check box keeps them.
	 */
	private void showSearchPopup() {
		final View popupView = View.inflate(mContext, R.layout.search_location_dialog, null);
		final PopupWindow popup = openPopup(popupView, R.dimen.dialogboxLargeWidth, R.dimen.dialogboxLargeHeight, true);
		final SearchItemListAdapter adapter = new SearchItemListAdapter(this, popup, R.layout.search_location_listview_item, new ArrayList<AddressItem>());
		((ListView)popupView.findViewById(R.id.search_list)).setAdapter(adapter);
		CheckBox appendFlag = (CheckBox)popupView.findViewById(R.id.marker_append_flag);
		appendFlag.setChecked(adapter.getMarkerAppendFlag());
		appendFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.setMarkerAppendFlag(isChecked);
			}
		});
		popupView.findViewById(R.id.search_button_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes a name of only spaces count as empty.
				String name = ((EditText)popupView.findViewById(R.id.search_text)).getText().toString().trim();
				if (name.length() == 0) {
					CommonUtil.vibrateAlert(mContext, mVibrateAlertTime, mVibrateAlertEnable);
					Toast.makeText(mContext, getResources().getString(R.string.stm0010), Toast.LENGTH_SHORT).show();
					return;
				}
				List<Address> places = null;
				try {
					// At most 10 places are asked for. An IOException leaves places null.
					places = new Geocoder(mContext, Locale.getDefault()).getFromLocationName(name, 10);
				} catch (IOException e) {
					e.printStackTrace();
				}
				adapter.setAllItem(places);
				adapter.notifyDataSetChanged();
				// Old search markers go unless the check box keeps them. The new ones are added
				// either way.
				if (!adapter.getMarkerAppendFlag()) {
					mSearchOverlay.clearOverlay();
				}
				for (int i = 0; i < adapter.getCount(); i++) {
					Address a = ((AddressItem)adapter.getItem(i)).getAddress();
					// Degrees to microdegrees, as for the start point.
					GeoPoint p = new GeoPoint((int)(a.getLatitude() * 1E6), (int)(a.getLongitude() * 1E6));
					mSearchOverlay.addOverlayItem(new OverlayItem(p, a.getFeatureName(), "SearchLocation"));
					// The map centres on the first place found.
					if (i == 0) {
						mMapView.getController().setCenter(p);
					}
				}
				mSearchOverlay.setVisible(true);
				mMapView.postInvalidate();
			}
		});
		popupView.findViewById(R.id.button_search_cancel).setOnClickListener(closeListener(popup));
	}

	/**
	 * The selected photo's address and position. OK goes through LocationSendClickListener; Cancel
	 * and a tap on the dimmed background close through the popup runnables.
	 */
	private void showLocationSendPopup() {
		// The position is -1 when nothing is selected, for example with an empty gallery.
		int pos = ((Gallery)findViewById(R.id.mapviewer_gallery)).getSelectedItemPosition();
		if (pos < 0) {
			return;
		}
		PhotoFileItem pfi = mPhotoFileItems.get(pos);
		final View popupView = View.inflate(mContext, R.layout.mapviewer_photo_location_send, null);
		// Not focusable, so a tap outside it reaches full_screen_background.
		final PopupWindow popup = openPopup(popupView, R.dimen.dialogboxMiddleWidth, R.dimen.dialogboxMiddleHeight, false);
		String address = mPhotoInfoDispItem.getPhotoInfoDispItem(PhotoInfoDispItem.DISP_ADDRESS, pos);
		((TextView)popupView.findViewById(R.id.photo_send_addr)).setText(address);
		((TextView)popupView.findViewById(R.id.photo_send_location)).setText(mPhotoInfoDispItem.getPhotoInfoDispItem(PhotoInfoDispItem.DISP_LATLONGITUDE, pos));
		LocationSendClickListener sendListener = new LocationSendClickListener(this, popup, popupView, address, pfi);
		popupView.findViewById(R.id.button_photo_send_ok).setOnClickListener(sendListener);
		final LocationSendRunnable sendRunnable = new LocationSendRunnable(sendListener, popup, popupView, address, pfi);
		popupView.findViewById(R.id.button_photo_send_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting runs the close after this click has been handled.
				new Handler().post(new PopupCloseRunnable(sendRunnable, popup));
			}
		});
		findViewById(R.id.full_screen_background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().post(new PopupDismissRunnable(sendRunnable, popup));
			}
		});
	}

	/**
	 * Asks the altitude (a value, above or below sea level; in a change the photo's own to start
	 * with) and returns the edit marker's point.
	 */
	private void showSaveAltitudePopup() {
		final View popupView = View.inflate(mContext, R.layout.mapviewer_save_altitude_dialog, null);
		final PopupWindow popup = openPopup(popupView, R.dimen.dialogboxMiddle1Width, R.dimen.dialogboxMiddle1Height, true);
		GeoPoint p = editPoint();
		((TextView)popupView.findViewById(R.id.save_altitude_geopoint)).setText(String.format(
				getResources().getString(R.string.txtSaveLocMsg), p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6));
		if (mIntentActionType.equals("ChangeGeopoint")) {
			// ChangeGeopoint takes item 0 as the photo being changed.
			PhotoFileItem pfi = mPhotoFileItems.get(0);
			((EditText)popupView.findViewById(R.id.save_altitude_value)).setText(String.valueOf(pfi.getAltitude()));
			((RadioButton)popupView.findViewById(pfi.getAltitudeRef() == 1 ? R.id.save_altitude_radio1 : R.id.save_altitude_radio0)).setChecked(true);
		}
		popupView.findViewById(R.id.button_save_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "12.5" with radio1 gives -12.5. A blank or unparsable value gives 0.
				double altitude = 0;
				try {
					altitude = Double.parseDouble(((EditText)popupView.findViewById(R.id.save_altitude_value)).getText().toString());
				} catch (NumberFormatException e) {
					// No value: sea level.
				}
				if (((RadioButton)popupView.findViewById(R.id.save_altitude_radio1)).isChecked()) {
					altitude = -altitude;
				}
				// The popup is dismissed before finish().
				closePopup(mContext, popup);
				setResult(Activity.RESULT_OK, geoPointResult(altitude));
				finish();
			}
		});
		popupView.findViewById(R.id.button_save_cancel).setOnClickListener(closeListener(popup));
	}

	private GeoPoint editPoint() {
		ArrayList<OverlayItem> items = mEditOverlay.getOverlays();
		// The last item is taken as the marker's current point.
		return items.get(items.size() - 1).getPoint();
	}

	/**
	 * What PhotoMapActivity.onActivityResult reads for request codes 2 and 3.
	 */
	private Intent geoPointResult(double altitude) {
		Intent intent = new Intent();
		intent.putExtra("PhotoFileItemPosition", mPhotoFileItemPosition);
		intent.putExtra("PhotoFileItemGroupPosition", mPhotoFileItemGroupPosition);
		// Latitude and longitude are microdegree ints. Altitude is a double, negative below sea
		// level.
		intent.putExtra("GeoPointLatitudeE6", editPoint().getLatitudeE6());
		intent.putExtra("GeoPointLongitudeE6", editPoint().getLongitudeE6());
		intent.putExtra("GeoPointAltitude", altitude);
		return intent;
	}

	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * When the storage is mounted to a PC the result is set first, and the dialog can't be
	 * cancelled. PhotoMapActivity's handler for request codes 2 and 3 saves a point on any
	 * RESULT_OK, so the edit actions answer RESULT_CANCELED, which writes nothing into the photo;
	 * PhotoMapActivity's own check on resume closes the app while the storage is away.
	 */
	private void checkUSBMountProcess() {
		if (CommonUtil.isMountPC2USBDisk(this)) {
			mIsUSBMount = true;
			Intent intent = new Intent();
			intent.putExtra("ActivityDestory", true);
			// The result is set before the dialog, so any later finish() returns it.
			setResult(isEditAction() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(mContext)
					.setIcon(R.drawable.dialog_icon_stop)
					.setTitle(mContext.getResources().getString(R.string.txtNoticeTitle))
					.setMessage(mContext.getResources().getString(R.string.stm0009))
					.setCancelable(false)
					.setPositiveButton(mContext.getResources().getString(R.string.txtExitButtonLabel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							MapViewerActivity.this.finish();
						}
					}).show();
				}
			}, 500);
		} else {
			mIsUSBMount = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Location, and the compass when enabled, are turned on here and off again in onStop.
		mMyLocationOverlay.enableMyLocation();
		if (mCompassEnable) {
			mMyLocationOverlay.enableCompass();
		}
		// The map follows the first fix, except where the user picks or changes a point.
		mMyLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				GeoPoint p = mMyLocationOverlay.getMyLocation();
				// mMyLocationMoveAuto is static and is read when the fix arrives, not when it is
				// requested.
				if (p != null && mMyLocationMoveAuto && !isEditAction()) {
					mMapView.getController().animateTo(p);
					mMapView.getController().setCenter(p);
				}
			}
		});

		checkUSBMountProcess();
	}

	@Override
	protected void onPause() {
		super.onPause();

		prefPutBoolean("MapViewerLastMapMode", mFlagSatellite);
		prefPutBoolean("MapViewerCompassEnable", mCompassEnable);
		// This is the key onCreate reads the zoom from.
		prefPutInt("MavViwerLastZoomLevel", mMapView.getZoomLevel());
	}

	@Override
	protected void onStop() {
		// Location and compass updates are stopped before super.onStop().
		mMyLocationOverlay.disableMyLocation();
		if (mCompassEnable) {
			mMyLocationOverlay.disableCompass();
		}

		super.onStop();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Called by MyCustomLocationOverlay, under this screen or MapBasicActivity; it only logs.
	 */
	static void setDebugText(String text) {
		Log.d("MapViewerActivity", text);
	}

	/**
	 * Ints and longs are stored as strings, as MapBasicActivity and PrefActivity store them.
	 */
	public void prefPutInt(String key, int data) {
		// These are stored as strings, so prefGetInt and prefGetLong parse them. A non-numeric
		// stored value makes them throw NumberFormatException.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, String.valueOf(data)).commit();
	}

	public void prefPutBoolean(String key, boolean data) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, data).commit();
	}

	public int prefGetInt(String key, int defValue) {
		// The default goes through a string too, so it parses back to itself.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(key, String.valueOf(defValue)));
	}

	public long prefGetLong(String key, long defValue) {
		return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(this).getString(key, String.valueOf(defValue)));
	}

	public boolean prefGetBoolean(String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defValue);
	}
}
