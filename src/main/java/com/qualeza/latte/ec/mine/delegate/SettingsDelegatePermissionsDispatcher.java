/*
 * Gates deleteFiles behind the external-storage write permission. If the permission is held, it
 * deletes at once. If a rationale should be shown, it passes a retryable request to the activity.
 * Otherwise it asks the system, and the activity's onRequestPermissionsResult forwards the answer
 * back here under REQUEST_DELETEFILES.
 */
package com.qualeza.latte.ec.mine.delegate;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SettingsDelegatePermissionsDispatcher {
  /**
   * This request code ties the system's answer back to this flow, and onRequestPermissionsResult
   * matches on it.
   */
  private static final int REQUEST_DELETEFILES = 16;

  private static final String[] PERMISSION_DELETEFILES = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private SettingsDelegatePermissionsDispatcher() {
  }

  static void deleteFilesWithPermissionCheck(SettingsDelegate target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DELETEFILES)) {
      target.deleteFiles();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DELETEFILES)) {
      target.saveShowRationale(new SettingsDelegateDeleteFilesPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_DELETEFILES, REQUEST_DELETEFILES);
    }
  }

  static void onRequestPermissionsResult(SettingsDelegate target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DELETEFILES:
        // Any denied entry counts as a refusal. After a refusal, a false rationale flag means the
        // user chose never to be asked again, so that case is split from an ordinary denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.deleteFiles();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DELETEFILES)) {
            target.onSaveNeverAskAgain();
          } else {
            target.onSavePerinissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class SettingsDelegateDeleteFilesPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a finished activity alive. If the
     * activity is gone, proceed and cancel do nothing.
     */
    private final WeakReference<SettingsDelegate> weakTarget;

    private SettingsDelegateDeleteFilesPermissionRequest(SettingsDelegate target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SettingsDelegate target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DELETEFILES, REQUEST_DELETEFILES);
    }

    @Override
    public void cancel() {
      SettingsDelegate target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }
  }
}
