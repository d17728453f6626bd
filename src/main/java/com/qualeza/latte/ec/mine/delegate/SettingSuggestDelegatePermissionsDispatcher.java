/*
 * Decides how a gallery request from SettingSuggestDelegate gets storage write permission. If the
 * permission is already held it calls startPicture at once; if the system says a rationale should
 * be shown it hands the delegate a PermissionRequest; otherwise it asks the system under its own
 * request code. The delegate forwards onRequestPermissionsResult here, where a grant leads to
 * startPicture and a refusal to onSaveNeverAskAgain or onSavePernissionDenied.
 */
package com.qualeza.latte.ec.mine.delegate;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SettingSuggestDelegatePermissionsDispatcher {
    /**
     * The same code is sent with each request and matched in onRequestPermissionsResult; other
     * codes are ignored.
     */
    private static final int REQUEST_STARTPICTURE = 15;

    private static final String[] PERMISSION_STARTPICTURE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};


    /**
     * Only static methods are used, so no instance is made.
     */
    private SettingSuggestDelegatePermissionsDispatcher() {
    }

    static void startPictureWithPermissionCheck(SettingSuggestDelegate target){
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPICTURE)){
            target.startPicture();
        }else{
            if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)){
                target.onSaveShowRationale(new SettingSuggestDelegateStartPicturePermissionRequest(target));
            }else{
                ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);
            }
        }
    }

    static void onRequestPermissionsResult(SettingSuggestDelegate target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTPICTURE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startPicture();
                } else {
                    // After a refusal, no rationale means the user chose not to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
                        target.onSaveNeverAskAgain();
                    } else {
                        target.onSavePernissionDenied();

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the delegate weakly so a pending dialog does not keep a finished activity alive;
     * proceed and cancel do nothing once it is gone.
     */
    private static final class SettingSuggestDelegateStartPicturePermissionRequest implements PermissionRequest {
        private final WeakReference<SettingSuggestDelegate> weakTarget;

        private SettingSuggestDelegateStartPicturePermissionRequest(SettingSuggestDelegate target) {
            weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SettingSuggestDelegate target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);

        }

        @Override
        public void cancel() {
            SettingSuggestDelegate target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onSavePernissionDenied();
        }


    }
}
