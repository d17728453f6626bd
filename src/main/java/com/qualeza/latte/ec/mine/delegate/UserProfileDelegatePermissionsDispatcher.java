/*
 * Runs UserProfileDelegate.startPicture only once both storage permissions are held, and sends
 * every other outcome back to the delegate's own callbacks. startPictureWithPermissionCheck either
 * calls it at once, hands a PermissionRequest to onSaveShowRationale when a rationale is due, or
 * asks the system under request code 17. The delegate must forward its permission results to
 * onRequestPermissionsResult, which makes the same decision again with the user's answer.
 */
package com.qualeza.latte.ec.mine.delegate;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Storage-permission gate in front of UserProfileDelegate.startPicture (reading and writing).
 */
final class UserProfileDelegatePermissionsDispatcher {
  private static final int REQUEST_STARTPICTURE = 17;

  private static final String[] PERMISSION_STARTPICTURE = new String[] {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

  private UserProfileDelegatePermissionsDispatcher() {
  }

  static void startPictureWithPermissionCheck(UserProfileDelegate target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPICTURE)) {
      target.startPicture();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
        target.onSaveShowRationale(new UserProfileDelegateStartPicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);
      }
    }
  }

  static void onRequestPermissionsResult(UserProfileDelegate target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTPICTURE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startPicture();
      } else {
        // After a refusal, no rationale being due means the user chose not to be asked again;
        // otherwise it counts as a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
          target.onSaveNeverAskAgain();
        } else {
          target.onSavePernissionDenied();
        }
      }
      break;
      // Results for other request codes are left untouched.
      default:
      break;
    }
  }

  private static final class UserProfileDelegateStartPicturePermissionRequest implements PermissionRequest {
    /**
     * Held weakly because the rationale UI may keep this request after the delegate is gone;
     * proceed and cancel then do nothing.
     */
    private final WeakReference<UserProfileDelegate> weakTarget;

    private UserProfileDelegateStartPicturePermissionRequest(UserProfileDelegate target) {
      this.weakTarget = new WeakReference<UserProfileDelegate>(target);
    }

    @Override
    public void proceed() {
      UserProfileDelegate target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);
    }

    @Override
    public void cancel() {
      UserProfileDelegate target = weakTarget.get();
      if (target == null) return;
      target.onSavePernissionDenied();
    }
  }
}
