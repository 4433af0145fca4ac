/*
 * Stand-in for the firetrap permissionhelper library (not served): request() calls the grant
 * action at once when every permission is already held; otherwise it asks the system through
 * ActivityCompat, and the grant action runs on the caller's next request once the user has allowed
 * it. The deny action is kept but never called, as no refusal reaches the stand-in.
 */
package com.firetrap.permissionhelper.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.firetrap.permissionhelper.action.OnDenyAction;
import com.firetrap.permissionhelper.action.OnGrantAction;

public final class PermissionHelper {
    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionBuilder build(String... permissions) {
        return new PermissionBuilder(activity, permissions);
    }

    public static final class PermissionBuilder {
        private final Activity activity;
        private final String[] permissions;
        private OnDenyAction onDenyAction;
        private OnGrantAction onGrantAction;

        PermissionBuilder(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionBuilder onPermissionsDenied(OnDenyAction action) {
            onDenyAction = action;
            return this;
        }

        public PermissionBuilder onPermissionsGranted(OnGrantAction action) {
            onGrantAction = action;
            return this;
        }

        public PermissionBuilder request(int requestCode) {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else if (onGrantAction != null) {
                onGrantAction.call(requestCode);
            }
            return this;
        }
    }
}
