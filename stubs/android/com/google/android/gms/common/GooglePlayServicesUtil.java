// Stand-in for Google Play services (not served by any registry): Play services count as present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** 0 is success: the stand-in is always available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
