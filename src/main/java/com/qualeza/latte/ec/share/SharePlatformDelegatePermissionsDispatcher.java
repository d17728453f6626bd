/*
 * Runs a bitmap save only once write access to external storage is granted.
 * `saveBitmapWithPermissionCheck` saves at once when the permission is held. Otherwise it parks
 * the bitmap and its address in a pending request kept in a static field. It then either hands
 * that request to the target's rationale hook or asks the system directly. The target must pass
 * its permission result to `onRequestPermissionsResult`, which runs the pending save or reports
 * never-ask-again or denial, then empties the field.
 */
package com.qualeza.latte.ec.share;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SharePlatformDelegatePermissionsDispatcher {
  /**
   * The system returns this code with the result, and only this code is acted on; every other code
   * falls to the default branch and is ignored.
   */
  private static final int REQUEST_SAVEBITMAP = 19;

  private static final String[] PERMISSION_SAVEBITMAP = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * A single slot shared by every target: a second check made before the first result arrives
   * replaces the first pending save, so only the later bitmap is saved.
   */
  private static GrantableRequest PENDING_SAVEBITMAP;

  private SharePlatformDelegatePermissionsDispatcher() {
  }

  static void saveBitmapWithPermissionCheck(@NonNull SharePlatformDelegate target, Bitmap bitmap,
      String imageUrl) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEBITMAP)) {
      target.saveBitmap(bitmap, imageUrl);
    } else {
      // Stored before either branch so the rationale hook's proceed or cancel, and the later
      // system result, all act on this same request.
      PENDING_SAVEBITMAP = new SharePlatformDelegateSaveBitmapPermissionRequest(target, bitmap, imageUrl);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
        target.saveShowRationale(PENDING_SAVEBITMAP);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull SharePlatformDelegate target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVEBITMAP != null) {
          PENDING_SAVEBITMAP.grant();
        }
      } else {
        // A refusal with no rationale left to show means the system will not ask again, so the
        // target gets the never-ask-again callback instead of the plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
          target.onSaveNeverAskAgain();
        } else {
          target.onSavePerinissionDenied();
        }
      }
      // Cleared after either outcome so a later result cannot save a stale bitmap.
      PENDING_SAVEBITMAP = null;
      break;
      default:
      break;
    }
  }

  private static final class SharePlatformDelegateSaveBitmapPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a waiting request does not keep the screen alive; each callback below does
     * nothing once the target is gone.
     */
    private final WeakReference<SharePlatformDelegate> weakTarget;

    private final Bitmap bitmap;

    private final String imageUrl;

    private SharePlatformDelegateSaveBitmapPermissionRequest(@NonNull SharePlatformDelegate target,
        Bitmap bitmap, String imageUrl) {
      this.weakTarget = new WeakReference<SharePlatformDelegate>(target);
      this.bitmap = bitmap;
      this.imageUrl = imageUrl;
    }

    /**
     * Called when the user agrees after the rationale; the request uses the same code, so its
     * result comes back through `onRequestPermissionsResult` like a direct request.
     */
    @Override
    public void proceed() {
      SharePlatformDelegate target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }

    @Override
    public void cancel() {
      SharePlatformDelegate target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }

    @Override
    public void grant() {
      SharePlatformDelegate target = weakTarget.get();
      if (target == null) return;
      target.saveBitmap(bitmap, imageUrl);
    }
  }
}
