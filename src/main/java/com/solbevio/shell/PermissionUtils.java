/*
 * Static, non-instantiable permission helpers: one checks that every result of a permission
 * request was granted, one that the context holds every listed permission, and two overloads
 * report whether any listed permission needs a rationale shown, asking either an Activity or a
 * support Fragment.
 */
package com.solbevio.shell;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

/** * 权限管理工具 */
public class PermissionUtils { private PermissionUtils() { }

    /** * 是否所有权限都已授予 */
    public static boolean verifyPermissions(int... grantResults) { if (grantResults.length == 0) { return false; } for (int result : grantResults) { if (result != PackageManager.PERMISSION_GRANTED) { return false; }
    }
        // An empty results array (an interrupted request) returns false, since nothing was granted.
        return true; }

    /** * 是否拥有指定权限 */
    public static boolean hasSelfPermissions(Context context, String... permissions) { for (String permission : permissions) { if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) { return false; }
    }
        // Reached only when every permission checked as granted; with no permissions passed, the
        // loop is skipped and the result is true.
        return true; }

    /** * 是否需要显示权限说明 */
    public static boolean shouldShowRequestPermissionRationale(Activity act, String... permissions) { for (String permission : permissions) { if (ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) { return true; }
    }
        // The loop returns true at the first permission that needs a rationale, so false means
        // none did, including when the list is empty.
        return false; }

    /** * 是否需要显示权限说明 */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) { for (String permission : permissions) { if (fragment.shouldShowRequestPermissionRationale(permission)) { return true; }
    }
        // Same rule as the Activity overload, but each permission is checked through the Fragment.
        return false;
    }
    }
