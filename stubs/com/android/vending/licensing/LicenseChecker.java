// Stand-in for the licence library class of the same name, which no registry serves: the app only
// declares a field of this type and never constructs it, so it has no members and grants nothing.
package com.android.vending.licensing;

public class LicenseChecker {
}
