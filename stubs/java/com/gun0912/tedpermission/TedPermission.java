/*
 * Stand-in for TedPermission 2.x (com.gun0912.tedpermission), which is not served: the members
 * the app calls. check() tells the listener at once when every permission is granted; otherwise
 * TedPermissionActivity asks the user and the listener gets the outcome, the denied message shown
 * as a toast first.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class TedPermission {
    static PermissionListener pendingListener;
    static String pendingDeniedMessage;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(int stringRes) {
            this.deniedMessage = context.getString(stringRes);
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Unlike the library, which throws when no listener or no permissions were set, this stub
         * reports an empty permission list as granted and silently skips a null listener.
         */
        public void check() {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                if (listener != null) listener.onPermissionGranted();
                return;
            }
            pendingListener = listener;
            pendingDeniedMessage = deniedMessage;
            context.startActivity(new Intent(context, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, permissions)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
