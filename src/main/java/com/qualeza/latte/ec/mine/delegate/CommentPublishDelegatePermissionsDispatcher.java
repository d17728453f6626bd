/*
 * Runs the picture-start action only once the write-external-storage permission is held.
 * startPictureWithPermissionCheck calls startPicture at once when the permission is granted.
 * Otherwise it either hands the target a rationale request or asks the system directly. Both
 * requests use the same request code, so the target's permission-result callback must forward
 * here; onRequestPermissionsResult then starts the picture or reports the kind of denial. The
 * rationale request holds the target weakly, so a pending prompt does not keep the target alive.
 */
package com.qualeza.latte.ec.mine.delegate;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CommentPublishDelegatePermissionsDispatcher {
  /**
   * Request code that ties the system's answer back to this check; onRequestPermissionsResult
   * ignores any other code.
   */
  private static final int REQUEST_STARTPICTURE = 3;
  private static final String[] PERMISSION_STARTPICTURE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private CommentPublishDelegatePermissionsDispatcher() {
  }

  static void startPictureWithPermissionCheck(CommentPublishDelegate target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPICTURE)) {
      target.startPicture();
    } else {
      // Rationale path: the target shows its explanation and later calls proceed to ask again or
      // cancel to treat it as denied.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPICTURE)) {
        target.onSaveShowRationale(new CommentPublishDelegateStartPicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);
      }
    }
  }

  static void onRequestPermissionsResult(CommentPublishDelegate target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTPICTURE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startPicture();
        } else {
          // After a refusal, no rationale being due means the user has asked not to be prompted
          // again, so onSaveNeverAskAgain runs; otherwise it is an ordinary denial.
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

  private static final class CommentPublishDelegateStartPicturePermissionRequest implements PermissionRequest {
    /**
     * Weak so that an unanswered rationale does not keep a finished target from being collected.
     */
    private final WeakReference<CommentPublishDelegate> weakTarget;

    private CommentPublishDelegateStartPicturePermissionRequest(CommentPublishDelegate target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      CommentPublishDelegate target = weakTarget.get();
      // If the target was collected before the user answered, the request is silently dropped.
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_STARTPICTURE, REQUEST_STARTPICTURE);
    }

    @Override
    public void cancel() {
      CommentPublishDelegate target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.onSavePernissionDenied();
    }
  }
}
