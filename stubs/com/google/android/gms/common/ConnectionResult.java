// Stand-in for Google Play services on the device (com.google.android.gms.common), which no
// registry here serves: the stand-in device has Play services.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
