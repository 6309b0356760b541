/*
 * Provides numeric log category constants and a per-category on/off table, plus Log overloads
 * taking message text with a string, an object or one to three ints. Each overload first returns
 * early when the level index lies beyond the table.
 */
package kr.pe.sangyun.photomap;

public class DEBUG {
	/**
	 * Each constant is an index into bLevel, so constants and table entries must keep the same
	 * order and count; nine entries cover 0 through 8.
	 */
	static final int LV1				= 0;
    static final int LV2				= 1;
    static final int LV3				= 2;
	static final int ACTIVITY_LIFECYCLE	= 3;
	static final int GEOPOINT			= 4;
	static final int GETVIEW			= 5;
	static final int OS_BUILD			= 6;
	static final int EXCEPTION			= 7;
	static final int TEST_CODE			= 8;
	
	// DEBUG 모드에서만 표시할 로그 레벨 설정
	private static boolean[] bLevel = { false,	// LV1
								false, 			// LV2
								false,			// LV3
								true,			// ACTIVITY_LIFECYCLE
								false,			// Geopoint
								false,			// getView
								true,			// OS_Build Version
								true,			// Exception Info Log
								true			// 테스트용 디벙 로그
								};
	DEBUG() {
		
    }
	
	public static void Log(int level, String strMessage, String strArgument) {
		if (level >= bLevel.length) {
			return;
		}
	}
	
	public static void Log(int level, String strMessage, int argument){
		if (level >= bLevel.length) {
			return;
		}
	}
	
	public static void Log(int level, String strMessage, int argument1, int argument2){
		if (level >= bLevel.length) {
			return;
		}
	}
	
	public static void Log(int level, String strMessage, int argument1, int argument2, int argument3) {
		if (level >= bLevel.length) {
			return;
		}
	}
	
	public static void Log(int level, String strMessage, Object argument) {
		if (level >= bLevel.length) {
			return;
		}
	}
}
