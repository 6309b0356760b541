// Stand-in for the licence library interface of the same name, which no registry serves: the
// callback names the app implements (PhotoMapActivity.9.java); nothing in the stand-ins calls them.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	public void herlack();

	public void bulHerlack();

	public void applicationError(ApplicationErrorCode errorCode);

	public enum ApplicationErrorCode {
		INVALID_PACKAGE_NAME, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, MISSING_PERMISSION
	}
}
