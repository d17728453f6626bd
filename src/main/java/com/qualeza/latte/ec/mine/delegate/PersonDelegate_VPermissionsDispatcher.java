/*
 * Runs a bitmap save only when write-to-external-storage permission is held, for two entry points
 * of PersonDelegate_V: one ends in onSaveBitmap and the other in saveBitmap. Each
 * ...WithPermissionCheck method calls straight through when the permission is already granted.
 * Otherwise it parks its arguments in a static pending request, then shows the target's rationale
 * or asks the system for the permission under its own request code. onRequestPermissionsResult
 * picks the pending request by that code. It then either grants it or reports a denial or
 * never-ask-again, and clears it in every case.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonDelegate_VPermissionsDispatcher {
  /**
   * Request codes 0 and 1 tell the two flows apart in onRequestPermissionsResult, although both
   * ask for the same single permission.
   */
  private static final int REQUEST_ONSAVEBITMAP = 0;

  private static final String[] PERMISSION_ONSAVEBITMAP = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SAVEBITMAP = 1;

  private static final String[] PERMISSION_SAVEBITMAP = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Static, so each flow holds only one pending request. A second check made before the result
   * arrives replaces the first call's arguments.
   */
  private static GrantableRequest PENDING_ONSAVEBITMAP;

  private static GrantableRequest PENDING_SAVEBITMAP;

  private PersonDelegate_VPermissionsDispatcher() {
  }

  static void onSaveBitmapWithPermissionCheck(@NonNull PersonDelegate_V target, Bitmap bitmap,
      String userAvatar) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ONSAVEBITMAP)) {
      target.onSaveBitmap(bitmap, userAvatar);
    } else {
      PENDING_ONSAVEBITMAP = new PersonDelegate_VOnSaveBitmapPermissionRequest(target, bitmap, userAvatar);
      // True after an earlier plain denial. The rationale receives the pending request so it can
      // proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSAVEBITMAP)) {
        target.onSaveShowRationale(PENDING_ONSAVEBITMAP);
      } else {
        // The answer comes back later through onRequestPermissionsResult with this code.
        target.requestPermissions(PERMISSION_ONSAVEBITMAP, REQUEST_ONSAVEBITMAP);
      }
    }
  }

  static void saveBitmapWithPermissionCheck(@NonNull PersonDelegate_V target, Bitmap bitmap,
      String userAvatar) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SAVEBITMAP)) {
      target.saveBitmap(bitmap, userAvatar);
    } else {
      PENDING_SAVEBITMAP = new PersonDelegate_VSaveBitmapPermissionRequest(target, bitmap, userAvatar);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
        target.onSaveShowRationale(PENDING_SAVEBITMAP);
      } else {
        target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull PersonDelegate_V target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONSAVEBITMAP:
      // True only when every entry is granted; an empty grantResults array counts as not granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_ONSAVEBITMAP != null) {
          PENDING_ONSAVEBITMAP.grant();
        }
      } else {
        // After a denial, the absence of a rationale means the user chose never to be asked again.
        // Both flows share the same denied and never-ask callbacks.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSAVEBITMAP)) {
          target.onSaveNeverAskAgain();
        } else {
          target.onSavePernissionDenied();
        }
      }
      // Cleared on every outcome so that a later result for this code cannot replay old arguments.
      PENDING_ONSAVEBITMAP = null;
      break;
      // The same steps as above, for the saveBitmap flow and its own pending request.
      case REQUEST_SAVEBITMAP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVEBITMAP != null) {
          PENDING_SAVEBITMAP.grant();
        }
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
          target.onSaveNeverAskAgain();
        } else {
          target.onSavePernissionDenied();
        }
      }
      PENDING_SAVEBITMAP = null;
      break;
    }
  }

  /**
   * Holds the arguments of one deferred onSaveBitmap call. The target is held weakly, so the
   * static pending field does not keep it alive, and each method does nothing once the target is
   * gone.
   */
  private static final class PersonDelegate_VOnSaveBitmapPermissionRequest implements GrantableRequest {
    private final WeakReference<PersonDelegate_V> weakTarget;

    private final Bitmap bitmap;

    private final String userAvatar;

    private PersonDelegate_VOnSaveBitmapPermissionRequest(@NonNull PersonDelegate_V target,
        Bitmap bitmap, String userAvatar) {
      this.weakTarget = new WeakReference<PersonDelegate_V>(target);
      this.bitmap = bitmap;
      this.userAvatar = userAvatar;
    }

    /**
     * Called from the rationale to ask the system again under the same request code.
     */
    @Override
    public void proceed() {
      PersonDelegate_V target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ONSAVEBITMAP, REQUEST_ONSAVEBITMAP);
    }

    /**
     * A cancel from the rationale is reported the same way as a denial.
     */
    @Override
    public void cancel() {
      PersonDelegate_V target = weakTarget.get();
      if (target == null) return;
      target.onSavePernissionDenied();
    }

    @Override
    public void grant() {
      PersonDelegate_V target = weakTarget.get();
      if (target == null) return;
      target.onSaveBitmap(bitmap, userAvatar);
    }
  }

  /**
   * Like the class above, except that grant ends in saveBitmap and proceed uses
   * REQUEST_SAVEBITMAP.
   */
  private static final class PersonDelegate_VSaveBitmapPermissionRequest implements GrantableRequest {
    private final WeakReference<PersonDelegate_V> weakTarget;

    private final Bitmap bitmap;

    private final String userAvatar;

    private PersonDelegate_VSaveBitmapPermissionRequest(@NonNull PersonDelegate_V target,
        Bitmap bitmap, String userAvatar) {
      this.weakTarget = new WeakReference<PersonDelegate_V>(target);
      this.bitmap = bitmap;
      this.userAvatar = userAvatar;
    }

    @Override
    public void proceed() {
      PersonDelegate_V target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }

    @Override
    public void cancel() {
      PersonDelegate_V target = weakTarget.get();
      if (target == null) return;
      target.onSavePernissionDenied();
    }

    @Override
    public void grant() {
      PersonDelegate_V target = weakTarget.get();
      if (target == null) return;
      target.saveBitmap(bitmap, userAvatar);
    }
  }
}
