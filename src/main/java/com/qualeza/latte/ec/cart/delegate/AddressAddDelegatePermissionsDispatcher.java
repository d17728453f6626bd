/*
 * Gates the picture-taking step of the address-add screen behind the external-storage write
 * permission. startPictureWithPermissionCheck calls startPicture at once when the permission is
 * held. If the system wants a rationale shown, it passes the screen a request object that can
 * resume or cancel. Otherwise it asks the system directly. onRequestPermissionsResult later routes
 * the answer to startPicture, onSaveNeverAskAgain or onSavePernissionDenied, matched by request
 * code 0.
 */
package com.qualeza.latte.ec.cart.delegate;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddressAddDelegatePermissionsDispatcher {
    /**
     * Request code for the storage permission; the request calls and the result switch use the
     * literal 0, which must stay equal to this value.
     */
    private static final int REQUEST_STARTPICTURE = 0;
    private static final String[] PERMISSION_STARTPICTURE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private AddressAddDelegatePermissionsDispatcher() {
    }

    static void startPictureWithPermissionCheck(AddressAddDelegate target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPICTURE)) {
            target.startPicture();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
            target.onSaveShowRationale(new AddressAddDelegatePermissionsDispatcher.AddressAddDelegateStartPicturePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, 0);
        }
    }

    static void onRequestPermissionsResult(AddressAddDelegate target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startPicture();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
                    target.onSaveNeverAskAgain();
                } else {
                    target.onSavePernissionDenied();
                }
            default:
        }
    }

    /**
     * Holds the screen only weakly, so a pending rationale prompt does not keep a finished screen
     * in memory. proceed and cancel do nothing once the screen has been collected.
     */
    private static final class AddressAddDelegateStartPicturePermissionRequest implements PermissionRequest {
        private final WeakReference<AddressAddDelegate> weakTarget;

        private AddressAddDelegateStartPicturePermissionRequest(AddressAddDelegate target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            AddressAddDelegate target = (AddressAddDelegate)this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, AddressAddDelegatePermissionsDispatcher.PERMISSION_STARTPICTURE, 0);
            }
        }

        public void cancel() {
            AddressAddDelegate target = (AddressAddDelegate)this.weakTarget.get();
            if (target == null) {
            } else {
                target.onSavePernissionDenied();
            }
        }
    }
}
