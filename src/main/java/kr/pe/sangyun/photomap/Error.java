/*
 * Keeps one process-wide last error code and message in static fields; each setLastError
 * overwrites both, and the message-only form resets the code to NONE_ERROR_CODE.
 */
package kr.pe.sangyun.photomap;

public class Error {
	static final int NONE_ERROR_CODE = -1;
	
	private static int mErrorCode = NONE_ERROR_CODE;
	private static String mErrorMessage = "";
	
	Error() {
		super();
	}
	
	public static int getLastErrorCode() {
		return mErrorCode;
	}
	
	public static String getLastErrorMsg() {
		return mErrorMessage;
	}
	
	public static void setLastError(int error, String message) {
		mErrorCode = error;
		mErrorMessage = message;
	}
	
	public static void setLastError(String message) {
		setLastError(NONE_ERROR_CODE, message);
	}
}
