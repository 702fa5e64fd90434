/*
 * Asks for and checks the contacts, SMS and external-storage read permissions together as one set.
 */
package com.soldevex.search.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * 权限相关
 */

public class PermissionUtils {
    private static String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Before Android 6 these permissions are granted at install, so no runtime request is made.
     * The answer comes back to the activity with request code 2012.
     */
    public static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity,
                    permissions,
                    2012);
        }
    }

    public static boolean hasPermissions(Activity activity) {
        // Returns true only when none of the three permissions is denied; one denial makes the
        // whole set count as missing.
        for (String permission : permissions
                ) {
            if (android.support.v4.content.PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }
}
