/*
 * Gates startPicture behind the external storage write permission. startPictureWithPermissionCheck
 * runs it at once when the permission is held. Otherwise it either shows the activity's rationale
 * or asks the system directly. onRequestPermissionsResult, fed by the activity, finishes the flow
 * for this class's request code and sends refusals to one of two activity callbacks.
 */
package com.qualeza.latte.ec.main.delegate;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ShopRegisterActivityPermissionsDispatcher {
  private static final int REQUEST_STARTPICTURE = 22;

  private static final String[] PERMISSION_STARTPICTURE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private ShopRegisterActivityPermissionsDispatcher() {
  }

  static void startPictureWithPermissionCheck(ShopRegisterActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPICTURE)) {
      target.startPicture();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
        target.onSaveShowRationale(new ShopRegisterActivityStartPicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);
      }
    }
  }

  static void onRequestPermissionsResult(ShopRegisterActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTPICTURE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startPicture();
      } else {
        // After a refusal, a false rationale flag means the user chose not to be asked again, so
        // the permanent-refusal callback runs instead of the plain denial one.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
          target.onSaveNeverAskAgain();
        } else {
          target.onSavePernissionDenied();
        }
      }
      break;
      // Other request codes belong to other callers and are ignored.
      default:
      break;
    }
  }

  private static final class ShopRegisterActivityStartPicturePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a rationale dialog left open does not keep a finished activity alive. Once
     * the activity has been collected, proceed and cancel do nothing.
     */
    private final WeakReference<ShopRegisterActivity> weakTarget;

    private ShopRegisterActivityStartPicturePermissionRequest(ShopRegisterActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ShopRegisterActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);
    }

    @Override
    public void cancel() {
      ShopRegisterActivity target = weakTarget.get();
      if (target == null) return;
      target.onSavePernissionDenied();
    }
  }
}
