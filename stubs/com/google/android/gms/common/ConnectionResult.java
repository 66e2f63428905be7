// Stand-in for Google Play services on the device (com.google.android.gms.common), which these
// machines lack: the stand-in device has Play services.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
