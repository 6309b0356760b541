package kr.pe.sangyun.photomap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 공통모듈을 작성하는 클래스입니다.
 * 
 */
public class CommonUtil {
	static final int EXT_ROOT_PATH_NAME_NOSLASH = 3;
	static final int NONE_ROOT_PATH_NAME_NOSLASH = 5;
	static final int NONE_ROOT_PATH_NAME_SLASH = 4;
	static final int EXT_ROOT_PATH_NAME_SLASH = 2;
	static final int INT_ROOT_PATH_NAME_NOSLASH = 1;
	static final int INT_ROOT_PATH_NAME_SLASH = 0;
	static final String EXT_STORAGE_PATH0 = "/mnt/sdcard";
	static final String EXT_STORAGE_PATH1 = "/mnt/extSdCard";
	static final String EXT_STORAGE_PATH2 = "/mnt/external_sd";
	static final String EXT_STORAGE_PATH3 = "/mnt/sdcard/external_sd";
	static final String EXT_STORAGE_PATH4 = "/mnt/sdcard/extStorages/SdCard";
	static final String EXT_STORAGE_PATH5 = "/mnt/sdcard/_ExternalSD";
	static final String EXT_STORAGE_PATH6 = "/mnt/sdcard-ext";
	static final String EXT_STORAGE_PATH7 = "/mnt/sdcard/ext_sd";
	static final String EXT_STORAGE_PATH8 = "/mnt/sdcard2";
	static final String EXT_STORAGE_PATH9 = "/mnt/external1";
	static final String EXT_STORAGE_PATH10 = "/mnt/ext_card";
	static final String EXT_STORAGE_PATH11 = "/mnt/sdcard/external_sdcard";
	static final String EXT_STORAGE_PATH12 = "/sdcard/external_sd";
	static final String EXT_STORAGE_PATH13 = "/Removable/MicroSD";

	CommonUtil() {}

	/**
	 * 두 레이아웃의 첫 번째 자식 뷰를 서로 맞바꾸는 함수입니다.
	 * 
	 * @param localLocationLayout
	 *            자식 뷰를 교환할 레이아웃
	 * @param localDetailLocationLayout
	 *            자식 뷰를 교환할 레이아웃
	 */
	public static void copyLayout(LinearLayout localLocationLayout,
			LinearLayout localDetailLocationLayout) {
		// Both child views are taken before either removal so each can be re-added to the other
		// layout. Each layout must have a child, or getChildAt returns null and addView fails.
		View localLocationLayoutView = localLocationLayout.getChildAt(0);
		View localDetailLocationLayoutView = localDetailLocationLayout
				.getChildAt(0);

		localLocationLayout.removeViewAt(0);
		localDetailLocationLayout.removeViewAt(0);

		// The swapped views are appended at the end, so other children shift and each swapped view
		// ends up last, not first.
		localLocationLayout.addView(localDetailLocationLayoutView);
		localDetailLocationLayout.addView(localLocationLayoutView);
	}

	/**
	 * 내장메모리와 외장 메모리 구분
	 * 
	 * @return 내장메모리와 외장메모리를 모두 가지고 있는 기기는 True return
	 */
	public static boolean isHasIntAndExtMemoryDevice() {
		boolean ret = false;
		File path1 = new File(EXT_STORAGE_PATH1 + File.separator);
		File path2 = new File(EXT_STORAGE_PATH2 + File.separator);
		File path3 = new File(EXT_STORAGE_PATH3 + File.separator);
		File path4 = new File(EXT_STORAGE_PATH4 + File.separator);
		File path5 = new File(EXT_STORAGE_PATH5 + File.separator);
		File path6 = new File(EXT_STORAGE_PATH6 + File.separator);
		File path7 = new File(EXT_STORAGE_PATH7 + File.separator);
		File path8 = new File(EXT_STORAGE_PATH8 + File.separator);
		File path9 = new File(EXT_STORAGE_PATH9 + File.separator);
		File path10 = new File(EXT_STORAGE_PATH10 + File.separator);
		File path11 = new File(EXT_STORAGE_PATH11 + File.separator);
		File path12 = new File(EXT_STORAGE_PATH12 + File.separator);
		File path13 = new File(EXT_STORAGE_PATH13 + File.separator);
		// Any one of these paths existing, or this model name, marks the device as having both
		// memories. The check lists more paths than getPathNameForDevice tries, so this can be
		// true while the EXT path falls back to the internal root.
		if (path1.exists() || path2.exists() || path3.exists() || path4.exists()
				|| path5.exists() || path6.exists() || path7.exists()
				|| path8.exists() || path9.exists() || path10.exists()
				|| path11.exists() || path12.exists() || path13.exists()
				|| android.os.Build.MODEL.toUpperCase().indexOf("LG-LU6800") > -1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 기기의 메모리 루트 경로를 얻는 메소드
	 * 
	 * @param type
	 *            INT_ROOT_PATH_NAME_SLASH = 0; INT_ROOT_PATH_NAME_NOSLASH = 1;
	 *            EXT_ROOT_PATH_NAME_SLASH = 2; EXT_ROOT_PATH_NAME_NOSLASH = 3;
	 *            NONE_ROOT_PATH_NAME_SLASH = 4; NONE_ROOT_PATH_NAME_NOSLASH = 5;
	 * 
	 * @return 메모리 루트 경로를 return
	 */
	public static String getPathNameForDevice(int type) {
		String retName = "";
		File path1;
		File path2;
		File path3;
		File path4;
		File path5;
		File path6;
		File path7;
		// Types 0, 1, 4 and 5 always give the fixed internal root. Any other value returns an
		// empty string.
		switch (type) {
		case INT_ROOT_PATH_NAME_SLASH:
		case NONE_ROOT_PATH_NAME_SLASH:
			retName = EXT_STORAGE_PATH0 + File.separator;
			break;
		case INT_ROOT_PATH_NAME_NOSLASH:
		case NONE_ROOT_PATH_NAME_NOSLASH:
			retName = EXT_STORAGE_PATH0;
			break;
		case EXT_ROOT_PATH_NAME_SLASH:
		case EXT_ROOT_PATH_NAME_NOSLASH:
			path1 = new File(EXT_STORAGE_PATH1 + File.separator);
			path2 = new File(EXT_STORAGE_PATH2 + File.separator);
			path3 = new File(EXT_STORAGE_PATH3 + File.separator);
			path4 = new File(EXT_STORAGE_PATH4 + File.separator);
			path5 = new File(EXT_STORAGE_PATH5 + File.separator);
			path6 = new File(EXT_STORAGE_PATH6 + File.separator);
			path7 = new File(EXT_STORAGE_PATH7 + File.separator);

			// The first existing candidate wins, so this order decides the external root when
			// several exist. If none exist, the internal root is used.
			if (path1.exists()) {
				retName = EXT_STORAGE_PATH1;
			} else if (path2.exists()) {
				retName = EXT_STORAGE_PATH2;
			} else if (path3.exists()) {
				retName = EXT_STORAGE_PATH3;
			} else if (path4.exists()) {
				retName = EXT_STORAGE_PATH4;
			} else if (path5.exists()) {
				retName = EXT_STORAGE_PATH5;
			} else if (path6.exists()) {
				retName = EXT_STORAGE_PATH6;
			} else if (path7.exists()) {
				retName = EXT_STORAGE_PATH7;
			} else {
				retName = EXT_STORAGE_PATH0;
			}
			// Only the SLASH type gets a trailing separator, matching the fixed INT and NONE cases
			// above.
			if (type == EXT_ROOT_PATH_NAME_SLASH) {
				retName += File.separator;
			}
			break;
		}
		return retName;
	}

	/**
	 * 디바이스에서의 DCIM 필드를 반환하는 메소드
	 * 
	 * @param is_slash
	 *            DCIM에 슬래시를 추가할 지 여부
	 * 
	 * @return DCIM 필드 값에 "/" 여부 차이에 따라 return
	 */
	public static String getDCIM(boolean is_slash) {
		String slash = (is_slash) ? File.separator : "";
		return Environment.DIRECTORY_DCIM + slash;
	}

	/**
	 * DCIM 뒤에 오는 기기에서의 카메라 디렉토리명을 얻기위함
	 * 
	 * @return DCIM 뒤에 오는 기기에서의 카메라 디렉토리
	 */
	public static String getCameraRootNameWithDCIM() {
		// The default is DCIM/Camera. HTC devices that are not Google-branded use DCIM/100MEDIA,
		// and LGE LG-F100 models use DCIM/100LGDSC.
		String ret = "" + getDCIM(false) + "/Camera";

		if (android.os.Build.MANUFACTURER.toUpperCase().indexOf("HTC") > -1) {
			ret = android.os.Build.BRAND.toUpperCase().indexOf("GOOGLE") == -1 ? getDCIM(false)
					+ "/100MEDIA"
					: ret;
		} else {
			ret = android.os.Build.MANUFACTURER.toUpperCase().indexOf("LGE") > -1 ? (android.os.Build.MODEL
					.toUpperCase().indexOf("LG-F100") > -1 ? getDCIM(false)
					+ "/100LGDSC" : ret) : ret;
		}

		return ret;
	}

	/**
	 * 내장메모리에 쓸 수 없는 상태(PC USB 디스크 연결 등)인지 확인
	 * 
	 * @param context 컨텍스트
	 * @return USB 사용 여부 return
	 */
	public static boolean isMountPC2USBDisk(Context context) {
		File sdDir = new File(getPathNameForDevice(INT_ROOT_PATH_NAME_SLASH));
		boolean sRet = false;
		if (sdDir.exists() && sdDir.canWrite()) {
			sRet = false;
		} else {
			Error.setLastError(context.getResources().getString(R.string.stm0001));
			sRet = true;
		}
		return sRet;
	}

	/**
	 * 파일이 위치한 메모리 장치의 가용 용량을 구하는 메소드
	 * 
	 * @param context 컨텍스트
	 * @param file 대상 파일
	 * @return 가용 용량, 알 수 없으면 -1
	 */
	public static long getUsableSpace(Context context, File file) {
		long ret = -1;
		String fullpath = file.getAbsolutePath();
		// ext 메모리장치과 int 메모리장치를 둘다 가지고 있는 기기
		if (isHasIntAndExtMemoryDevice()) {
			// ext
			if (fullpath.indexOf(getPathNameForDevice(EXT_ROOT_PATH_NAME_SLASH)) > -1) {
				ret = getAvailableExternalMemorySize(context);
				// int
			} else {
				ret = getAvailableInternalMemorySize(context);
			}
			// int 메모리 장치만 가진 디바이스
		} else {
			// int
			if (fullpath
					.indexOf(getPathNameForDevice(NONE_ROOT_PATH_NAME_SLASH)) > -1) {
				ret = getAvailableInternalMemorySize(context);
			}
		}
		return ret;
	}

	/** 내장메모리 가용 용량. */
	public static long getAvailableInternalMemorySize(Context context) {
		long ret = -1;
		if (!isMountPC2USBDisk(context)) {
			int type = NONE_ROOT_PATH_NAME_SLASH;
			if (isHasIntAndExtMemoryDevice()) {
				type = INT_ROOT_PATH_NAME_SLASH;
			}
			File path = new File(getPathNameForDevice(type));
			if (path.exists() && path.canWrite()) {
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// The product is in long, so large volumes do not overflow int. Each size getter
				// returns -1 while memory is unwritable or missing.
				ret = availableBlocks * blockSize;
			}
		}
		return ret;
	}

	/** 내장메모리 전체 용량. */
	public static long getTotalInternalMemorySize(Context context) {
		long ret = -1;
		if (!isMountPC2USBDisk(context)) {
			int type = NONE_ROOT_PATH_NAME_SLASH;
			if (isHasIntAndExtMemoryDevice()) {
				type = INT_ROOT_PATH_NAME_SLASH;
			}
			File path = new File(getPathNameForDevice(type));
			if (path.exists() && path.canWrite()) {
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				ret = totalBlocks * blockSize;
			}
		}
		return ret;
	}

	/**
	 * 외장메모리 가용 용량
	 * 
	 * @return 가용 용량 사이즈
	 */
	public static long getAvailableExternalMemorySize(Context context) {
		long ret = -1;
		if (!isMountPC2USBDisk(context)) {
			File path = new File(getPathNameForDevice(EXT_ROOT_PATH_NAME_SLASH));
			if (path.exists() && path.canWrite()) {
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				ret = availableBlocks * blockSize;
			}
		}
		return ret;
	}

	/**
	 * 외장메모리 전체 용량
	 * 
	 * @return 전체 메모리 용량
	 */
	public static long getTotalExternalMemorySize(Context context) {
		long ret = -1;
		if (!isMountPC2USBDisk(context)) {
			File path = new File(getPathNameForDevice(EXT_ROOT_PATH_NAME_SLASH));
			if (path.exists() && path.canWrite()) {
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				ret = totalBlocks * blockSize;
			}
		}
		return ret;
	}

	/**
	 * 외장메모리 마운트 여부
	 * - 내장메모리의 전체 메모리와, 외장메모리의 전체 메모리가 같지 않은 경우
	 *   내장메모리의 가용 메모리와, 외장메모리의 가용 메모리가 같지 않은 경우 마운트된 것으로 판단
	 * @param context
	 * @return 외장메모리 마운트 여부
	 */
	public static boolean isMountExternal(Context context) {
		// Internal and external capacity are treated as different volumes only when totals or free
		// space differ. When both paths resolve to the same volume, or both queries return -1,
		// this gives false.
		return (getTotalInternalMemorySize(context) != getTotalExternalMemorySize(context) || getAvailableInternalMemorySize(context) != getAvailableExternalMemorySize(context));
	}

	/**
	 * 내장메모리 또는 외장메모리의 카메라 디렉토리를 얻는 메소드
	 * @param context
	 * @param isInternal 내장메모리 여부
	 * @return 쓸 수 있는 카메라 디렉토리, 없으면 null
	 */
	public static File getCameraDirectory(Context context, boolean isInternal) {
		File retDir = null;
		String cameraDirName = getCameraRootNameWithDCIM();
		if (!isMountPC2USBDisk(context)) {
			// The camera directory must already exist and be writable; null is returned otherwise,
			// including when the PC-USB check fails.
			File intDir = new File(getPathNameForDevice(INT_ROOT_PATH_NAME_SLASH) + cameraDirName);
			File extDir = new File(getPathNameForDevice(EXT_ROOT_PATH_NAME_SLASH) + cameraDirName);
			try {
				if (isInternal) {
					if (intDir.exists() && intDir.canWrite()) {
						retDir = intDir;
					}
				} else {
					// An existing external path is rejected unless isMountExternal also holds. The
					// message in that case always uses the external string, because isInternal is
					// false in this branch.
					if (extDir.exists() && extDir.canWrite()) {
						// 경로가 있어도 실제로 마운트되지 않은 외장메모리는 배제
						if (isMountExternal(context)) {
							retDir = extDir;
						} else {
							Error.setLastError((isInternal ? context
									.getResources().getString(R.string.stm9001)
									: context.getResources().getString(R.string.stm9002))
									+ " "
									+ context.getResources().getString(R.string.stm0002));
						}
					}
				}
			} catch (Exception e) {
				Error.setLastError((isInternal ? context.getResources()
						.getString(R.string.stm9001) : context.getResources()
						.getString(R.string.stm9002))
						+ " "
						+ context.getResources().getString(R.string.stm0002));
				e.printStackTrace();
			}
		}
		return retDir;
	}

	/**
	 * 접근이 가능한 모든 메모리에 대하여 Camera 디렉토리를 생성하는 프로시저
	 */
	public static boolean makeCameraDirectory(Context context) {
		String cameraDirName = getCameraRootNameWithDCIM();
		boolean result = false;
		if (!isMountPC2USBDisk(context)) {
			// 내부메모리, 외부메모리에 Camera 디렉토리를 생성한다.
			File intDir = new File(getPathNameForDevice(INT_ROOT_PATH_NAME_SLASH));
			File extDir = new File(getPathNameForDevice(EXT_ROOT_PATH_NAME_SLASH));
			// On devices with both memories, each directory is created only where its root is
			// writable. True is returned even if mkdirs fails, because mkdirs signals failure by
			// return value.
			if (isHasIntAndExtMemoryDevice()) {
				try {
					if (intDir.exists() && intDir.canWrite()) {
						File intCameraDir = new File(
								getPathNameForDevice(INT_ROOT_PATH_NAME_SLASH)
										+ cameraDirName);
						if (!intCameraDir.exists()) {
							intCameraDir.mkdirs();
						}
					}
					if (extDir.exists() && extDir.canWrite()) {
						if (isMountExternal(context)) {
							File extCameraDir = new File(
									getPathNameForDevice(EXT_ROOT_PATH_NAME_SLASH)
											+ cameraDirName);
							if (!extCameraDir.exists()) {
								extCameraDir.mkdirs();
							}
						}
					}
					// result reports only that no exception happened, not that any directory was
					// created.
					result = true;
				} catch (Exception e) {
					Error.setLastError(context.getResources().getString(
							R.string.stm0003));
					e.printStackTrace();
				}
			} else {
				try {
					if (intDir.exists() && intDir.canWrite()) {
						File intCameraDir = new File(
								getPathNameForDevice(NONE_ROOT_PATH_NAME_SLASH)
										+ cameraDirName);
						if (!intCameraDir.exists()) {
							intCameraDir.mkdirs();
						}
					}
					result = true;
				} catch (Exception e) {
					Error.setLastError(context.getResources().getString(
							R.string.stm0003));
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/*
	 * 하위 디렉토리를 포함한 jpg 파일 리스트 추출
	 */
	public static void getJpgFileAllSubDir(File sourceFile,
			ArrayList<File> getFileList) {
		if (sourceFile.isDirectory()) {
			// listFiles returns null for unreadable directories, which these walks then skip.
			File[] fileArray = sourceFile.listFiles();
			for (int i = 0; fileArray != null && i < fileArray.length; i++) {
				getJpgFileAllSubDir(fileArray[i], getFileList);
			}
		} else {
			// The match is case-sensitive and can occur anywhere in the path after the first
			// character. A ".JPG" file is skipped, and a file under a directory named like "x.jpg"
			// is included.
			if (sourceFile.getAbsolutePath().indexOf(".jpg") > 0) {
				getFileList.add(sourceFile);
			}
		}
	}

	/**
	 * 하위 디렉토리를 포함한 모든 파일 리스트 추출
	 * 
	 * @param sourceFile
	 *            최초 디렉토리
	 * @param getFileList
	 *            최초 리스트
	 */
	public static void getFileAllSubDir(File sourceFile,
			ArrayList<File> getFileList) {
		if (sourceFile.isDirectory()) {
			File[] fileArray = sourceFile.listFiles();
			for (int i = 0; fileArray != null && i < fileArray.length; i++) {
				getFileAllSubDir(fileArray[i], getFileList);
			}
		} else {
			getFileList.add(sourceFile);
		}
	}

	/**
	 * 해당디렉토리의 하위디렉토리만 추출. 최초 디렉토리 안에 하위 디렉토리를 getSubDirList에 전달 처리
	 * 
	 * @param rootDir
	 *            최초 디렉토리
	 * @param getSubDirList
	 *            최초 디렉토리 리스트
	 */
	public static void getSubDir(File rootDir, ArrayList<File> getSubDirList) {
		// Only direct children are added, not deeper descendants. A non-directory root leaves the
		// list unchanged.
		if (rootDir.isDirectory()) {
			File[] fileArray = rootDir.listFiles();
			for (int i = 0; fileArray != null && i < fileArray.length; i++) {
				if (fileArray[i].isDirectory()) {
					getSubDirList.add(fileArray[i]);
				}
			}
		}
	}

	/**
	 * 레이아웃이 활성화 되는 시점에 적용되는 애니메이션
	 * 				- SlideLeft - SlideRight - SlideUp - SlideDown 애니메이션이 존재
	 * 
	 * @param panel
	 *            애니메이션 효과를 추가할 대상 레이아웃
	 * @param ctx
	 *            컨텍스트
	 * @param direction
	 *            0: SlideLeft, 1: SlideRight, 2: SlideUp, 3: SlideDown
	 */
	public static void setLayoutAnimSlide(ViewGroup panel, Context ctx,
			int direction) {
		// The fade lasts 200 ms and the slide 250 ms, in one set that shares an interpolator. Each
		// child starts 0.25 of the animation's length after the previous one.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		set.addAnimation(animation);

		// For a direction outside 0 to 3, the alpha animation is reused: its duration becomes 250
		// and it is added twice.
		switch (direction) {
		case V.ANI_SLIDE_LEFT2RIGHT: // SlideLeft
			animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					-1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		case V.ANI_SLIDE_RIGHT2LEFT: // SlideRight
			animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		case V.ANI_SLIDE_UP2DOWN: // SlideUp
			animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		case V.ANI_SLIDE_DOWN2UP: // SlideDown
			animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		}
		animation.setDuration(250);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set,
				0.25f);
		panel.setLayoutAnimation(controller);
	}

	/**
	 * 비트맵을 안전하게 처리 - 큰 이미지는 축소해서 읽음
	 * @param strFilePath 이미지 절대 경로
	 * @param maxSize 이미지 사이즈 조정을 위한 기준 사이즈
	 * @return
	 */
	public static Bitmap safeDecodeBitmapFile(String strFilePath, int maxSize) {
		Bitmap bitmap = null;
		File file = new File(strFilePath);
		if (file.exists()) {
			BitmapFactory.Options bfo;
			try {
				bfo = new BitmapFactory.Options();
				// The first pass only fills outWidth and outHeight without allocating pixels; it
				// must run before inSampleSize is chosen.
				bfo.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(strFilePath, bfo);
				// The check compares pixel area, not the longest side, so a long thin image under
				// maxSize squared is decoded at full size. If the bounds pass fails, outWidth and
				// outHeight are -1, the product is 1, and no scaling is set.
				if ((bfo.outHeight * bfo.outWidth) >= (maxSize * maxSize)) {
					// Sample size is a power of two chosen by rounding log base 2 of (longest side
					// / maxSize). For example, 4000x3000 with maxSize 1000 gives log2(4) = 2, so
					// inSampleSize 4 and a 1000x750 result. Rounding can pick a factor that leaves
					// the longest side somewhat above maxSize.
					bfo.inSampleSize = (int) Math.pow(2, (int) Math.round(Math
							.log(maxSize
									/ (double) Math.max(bfo.outHeight,
											bfo.outWidth)) / Math.log(0.5)));
				}
				// This must be reset, or the second decode would also return only bounds and a
				// null bitmap.
				bfo.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(strFilePath, bfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 비트맵을 처리 
	 * @param strFilePath 비트맵을 가져올 경로
	 * @return 비트맵 비트맵 처리
	 */
	public static Bitmap decodeBitmapFile(String strFilePath) {
		Bitmap bitmap = null;
		File file = new File(strFilePath);
		if (file.exists()) {
			BitmapFactory.Options bfo;
			try {
				bfo = new BitmapFactory.Options();
				bfo.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(strFilePath, bfo);
				// A sample size of 1 decodes at full resolution, so the bounds pass above does not
				// affect the result.
				bfo.inSampleSize = 1;
				bfo.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(strFilePath, bfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Wifi 가용여부 확인하는 메쏘드
	 * @param context
	 * @return
	 */
	public static boolean IsWifiAvailable(Context context) {
		boolean bConnect = false;
		ConnectivityManager netConnectMgr;
		netConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(netConnectMgr != null)
		{
			try {
				NetworkInfo info = netConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// If the device has no such network type, info can be null; the exception is
				// caught and false is returned.
				bConnect = info.isAvailable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bConnect;
	}
	
	/**
	 * Wifi 연결 여부 확인하는 메쏘드
	 * @param context
	 * @return
	 */
	public static boolean IsWifiConnected(Context context) {
		boolean bConnect = false;
		ConnectivityManager netConnectMgr;
		netConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(netConnectMgr != null)
		{
			try {
				NetworkInfo info = netConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				bConnect = info.isConnected();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bConnect;
	}

	/**
	 * 3G 가용여부 확인하는 메쏘드
	 * @param context
	 * @return
	 */
	public static boolean Is3GAvailable(Context context) {
		boolean bConnect = false;
		ConnectivityManager netConnectMgr;
		netConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(netConnectMgr != null)
		{
			try {
				NetworkInfo info = netConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				bConnect = info.isAvailable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bConnect;
	}
	
	/**
	 * 3G 연결 여부 확인하는 메쏘드
	 * @param context
	 * @return
	 */
	public static boolean Is3GConnected(Context context) {
		boolean bConnect = false;
		ConnectivityManager netConnectMgr;
		netConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(netConnectMgr != null)
		{
			try {
				NetworkInfo info = netConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				bConnect = info.isConnected();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bConnect;
	}
	
	/**
	 * 위치정보를 GPS 포맷으로 변환 시키는 메쏘드
	 * @param coordinate 실제좌표
	 * @return
	 */
	public static String locationConvertToGPS(double coordinate) {   
    	// Values outside ±180 or NaN are rejected. The output is a rational string such as 37.5
    	// becoming "37/1,30/1,0/1000", and a negative value gets a leading minus on the degrees
    	// only.
    	if (coordinate < -180.0 || coordinate > 180.0 
                || Double.isNaN(coordinate)) {   
            throw new IllegalArgumentException("coordinate=" + coordinate);   
        } 
    	
        StringBuilder sb = new StringBuilder();   
        if (coordinate < 0.0) {   
            sb.append('-');   
            coordinate = -coordinate;   
        }   

        int degrees = (int) Math.floor(coordinate);
        sb.append(degrees);
        sb.append("/1,");
        coordinate = (coordinate - degrees) * 60.0;
        int minutes = (int) Math.floor(coordinate);
        sb.append(minutes);
        sb.append("/1,");
        coordinate = (coordinate - minutes) * 60.0;
        // Seconds are kept in thousandths, as a whole-number rational.
        sb.append(Math.round(coordinate * 1000));
        sb.append("/1000");
        return sb.toString();   
    } 
	
	/**
	 * 이미지 회전 시키는 메쏘드 (회전지 이미지 유지)
	 * @param bitmap 회전할 이미지
	 * @param rotate 회전 각도
	 * @return 회전된 이미지
	 */
	public static Bitmap getImageRotate(Bitmap bitmap, int rotate) {
		Bitmap rotateBitmap;

		// 이미지 회전을 위한 Matrix 생성
		Matrix matrix = new Matrix();

		// 이미지를 rotate 각도만큼 회전
		matrix.postRotate(rotate);
		rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return rotateBitmap;
	}
	
	/**
	 *  이미지 회전 시키는 메쏘드 (이미지 리사이징)
	 * @param bitmap 원본 이미지
	 * @param rotate 회전 각도
	 * @param newWidth 변경 가로 사이즈
	 * @param newHeight 변경 세로 사이즈
	 * @return 변환된 이미지 
	 */
	public static Bitmap getImageRotateResize(Bitmap bitmap, int rotate, int newWidth, int newHeight) {
        int width = bitmap.getWidth();   
        int height = bitmap.getHeight();   

        // Scaling is applied before rotation. With 90 or 270 degrees, the rotated bitmap has
        // newHeight x newWidth, and createScaledBitmap then stretches it back to newWidth x
        // newHeight.
        float scaleWidth = ((float) newWidth) / width;   
        float scaleHeight = ((float) newHeight) / height;   
        // CREATE A MATRIX FOR THE MANIPULATION   
        Matrix matrix = new Matrix();   
        // RESIZE THE BIT MAP   
        matrix.postScale(scaleWidth, scaleHeight);   
		matrix.postRotate(rotate);   
        
		// "RECREATE" THE NEW BITMAP   
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);   
        
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(rotateBitmap, newWidth, newHeight, true);

        return resizedBitmap;   
    }
	
	/**
	 * 파일명으로 최대 사이즈를 가져오는 메쏘드 
	 * @param fileName 원본 파일
	 * @param maxSize 최대 사이즈 
	 * @return 최대사이즈로 변환된 이미지
	 */
	public static Bitmap getBitmapMaxSize(String fileName, int maxSize) {
		Bitmap bitmap = null;
		File file = new File(fileName);
		if (file.exists()) {
			BitmapFactory.Options bfo;
			try {
				bfo = new BitmapFactory.Options();
				bfo.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileName, bfo);
				bfo.inSampleSize = 1;
				// Same area test and power-of-two rounding as safeDecodeBitmapFile; inSampleSize
				// stays 1 when the image is smaller.
				if ((bfo.outHeight * bfo.outWidth) >= (maxSize * maxSize)) {
					bfo.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
				}
				bfo.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(fileName, bfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * 파일로 최대 사이즈를 가져오는 메쏘드 
	 * @param file 원본 파일
	 * @param maxSize 최대 사이즈 
	 * @return 최대사이즈로 변환된 이미지
	 */
	public static Bitmap getBitmapMaxSize(File file, int maxSize) {
		return getBitmapMaxSize(file.getAbsolutePath(), maxSize);
	}
	
	/**
	 * 리소스로 최대 사이즈를 가져오는 메쏘드 
	 * @param context 컨텍스트
	 * @param resourceId 리소스 아이디
	 * @param maxSize 최대 사이즈 
	 * @return 최대사이즈로 변환된 이미지
	 */
	public static Bitmap getBitmapMaxSize(Context context, int resourceId, int maxSize) {
		BitmapFactory.Options bfo;
		bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resourceId, bfo);
		bfo.inSampleSize = 1;
		// Resource variant of the same rule. There is no try block here, so a bad resource id
		// throws to the caller.
		if ((bfo.outHeight * bfo.outWidth) >= (maxSize * maxSize)) {
			bfo.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
		}
		bfo.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, bfo);
		return bitmap;
	}
	
	/**
	 * 진동 발생 시키는 메서드
	 * @param context 컨텍스트
	 * @param milliseconds 진동 발생 시간 (밀리스 세컨드)
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// getSystemService can return null for this service on devices without it. No null check
		// is made here.
		vibe.vibrate(milliseconds);
	}
	
	/**
	 * 알람에 따른 진동 발생 시키는 메서드
	 * @param context 컨텍스트
	 * @param milliseconds 진동 발생 시간 (밀리스 세컨드)
	 * @param alert 진동 on/off 스위치
	 */
	public static void vibrateAlert(Context context, long milliseconds, boolean alert) {
		if(alert) {
			vibrate(context, milliseconds);
		}
	}
	
	/**
	 * 버전명을 얻어오는 메서드
	 * @param context 컨텍스트 
	 * @return 버전명
	 */
	public static String getVersionName(Context context) {
		String version = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 버전 코드를 얻어오는 메서드
	 * @param context 컨텍스트
	 * @return 버전 코드
	 */
	public static int getVersionCode(Context context) {
		// 0 is returned if the package lookup fails. getVersionName returns null in that case.
		int version = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 단말의 모델명이 지원 모델 목록에 포함되는지 확인하는 메서드
	 * @param context 컨텍스트
	 * @return 지원 모델인지 여부
	 */
	public static boolean isSupportedModel(Context context) {
		String[] resArray = context.getResources().getStringArray(R.array.samsungModelArray);
		boolean flag = false;
		for (int i=0;i<resArray.length;i++) {
			// The match is a substring test on the model, so entries match any model containing
			// them, and the test is case-sensitive.
			if(Build.MODEL.indexOf(resArray[i])>=0) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 비트맵 가로 사이즈 얻어오는 메쏘드
	 * @param fileName 원본 이미지 파일 경로
	 * @return 이미지 가로사이즈
	 */
	public static int getBitmapOfWidth(String fileName) {
		int nWidth = 0;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			nWidth = options.outWidth;
		} 
		catch (Exception e) {
			nWidth = 0;
			e.printStackTrace();
		}
		return nWidth;
	}
	
	/**
	 * 비트맵 세로 사이즈 얻어오는 메쏘드
	 * @param fileName 원본 이미지 파일 경로
	 * @return 이미지 세로사이즈
	 */
	public static int getBitmapOfHeight(String fileName) {
		int nHeight = 0;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			nHeight = options.outHeight;
		} 
		catch (Exception e) {
			nHeight = 0;
			e.printStackTrace();
		}
		return nHeight;
	}
	
	/**
	 * 날짜를 얻어오는 메서드 - 요일 표시 여부 
	 * @param data 시각 (밀리초)
	 * @param bDate 요일 및 오전/오후 표시 여부
	 * @return String
	 */
	public static String getDate(Context context, long data, boolean bDate) {
		Date date = new Date(data);
		Calendar cal = Calendar.getInstance();
		TimeZone tz = TimeZone.getDefault();

		cal.setTimeZone(tz);
		cal.setTime(date);
		
		// The empty first slot lets Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7,
		// index the array directly.
		String[] DAY_OF_WEEK = new String[] {"", 
				context.getResources().getString(R.string.txt0001), 
				context.getResources().getString(R.string.txt0002), 
				context.getResources().getString(R.string.txt0003), 
				context.getResources().getString(R.string.txt0004), 
				context.getResources().getString(R.string.txt0005), 
				context.getResources().getString(R.string.txt0006), 
				context.getResources().getString(R.string.txt0007) };
		String ret;
		if (bDate) {
			// This format uses the 12-hour HOUR field, with noon and midnight shown as 12 and the
			// AM/PM label after. The other format uses 24-hour time.
			ret = String.format("%d/%02d/%02d(%s) %02d:%02d:%02d%s",
					cal.get(Calendar.YEAR), 
					cal.get(Calendar.MONTH) + 1, 
					cal.get(Calendar.DAY_OF_MONTH), 
					DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK)],
					cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR), 
					cal.get(Calendar.MINUTE), 
					cal.get(Calendar.SECOND), 
					(cal.get(Calendar.AM_PM) == Calendar.AM ? context.getResources().getString(R.string.txt0008) : context.getResources().getString(R.string.txt0009)));
		} else {
			ret = String.format("%d/%02d/%02d %02d:%02d:%02d",
					cal.get(Calendar.YEAR), 
					cal.get(Calendar.MONTH) + 1, 
					cal.get(Calendar.DAY_OF_MONTH), 
					cal.get(Calendar.HOUR_OF_DAY), 
					cal.get(Calendar.MINUTE), 
					cal.get(Calendar.SECOND));
		}

		return ret;
	}
	
	/**
	 * 원본 파일을 삭제하고 대상 파일로 교체한 뒤 원본의 마지막 수정일을 유지시키는 메서드 
	 * @param sourceFileName 삭제할 이미지 경로
	 * @param destFileName 수정할 이미지 경로
	 */
	public static boolean saveLastModifyAfterDelete(String sourceFileName, String destFileName) {
		boolean ret = false;
		
		try {
			File sourceFile = new File(sourceFileName);
			File destFile = new File(destFileName); 

			// The timestamp must be read before the rename replaces the source.
			long sourceDate = sourceFile.lastModified();
			// The rename replaces the source in one step, so a rename that fails leaves the
			// original in place and returns false; renameTo reports failure by return value.
			if (!destFile.renameTo(new File(sourceFileName))) {
				return false;
			}
			sourceFile = new File(sourceFileName);
			// A new File is built for the moved file so the saved time is applied to it, not to
			// the destination path.
			sourceFile.setLastModified(sourceDate);
			
			ret = true;
		}catch(Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
}
