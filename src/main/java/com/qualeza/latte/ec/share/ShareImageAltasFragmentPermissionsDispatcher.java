/*
 * Runs two actions of ShareImageAltasFragment, saving a bitmap and downloading a picture by URL,
 * only once the write-external-storage permission is held, and asks the system for it otherwise.
 * Each WithPermissionCheck method either calls the action at once or parks its arguments in a
 * static pending request. It then either shows the fragment's rationale or requests the permission
 * under its own request code. The fragment must forward its permission results to
 * onRequestPermissionsResult, which matches the code, runs the parked action on grant or one of
 * the fragment's denial handlers on refusal, and then clears the pending slot.
 */
package com.qualeza.latte.ec.share;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ShareImageAltasFragmentPermissionsDispatcher {
  /**
   * Distinct request codes let onRequestPermissionsResult tell the two flows apart, although both
   * ask for the same single permission.
   */
  private static final int REQUEST_SAVEBITMAP = 18;
  private static final int REQUEST_DOWNPICTURE1 = 17;
  private static final String[] PERMISSION_SAVEBITMAP = new String[] {
          "android.permission.WRITE_EXTERNAL_STORAGE"};
  private static final String[] PERMISSION_DOWNPICTURE1 = new String[] {
          "android.permission.WRITE_EXTERNAL_STORAGE"};
  /**
   * There is one static slot per flow, so a second call before the result arrives replaces the
   * first pending request, and the slot is nulled after each result.
   */
  private static GrantableRequest PENDING_SAVEBITMAP;
  private static GrantableRequest PENDING_DOWNPICTURE1;

  private ShareImageAltasFragmentPermissionsDispatcher() {
  }

  static void saveBitmapWithPermissionCheck(@NonNull ShareImageAltasFragment target,
      Bitmap bitmap, String url) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SAVEBITMAP)) {
      target.saveBitmap(bitmap, url);
    } else {
      // The arguments are kept so the grant path can replay the call with the same bitmap and url.
      PENDING_SAVEBITMAP = new ShareImageAltasFragmentSaveBitmapPermissionRequest(target, bitmap, url);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
        // The fragment decides when to call proceed, which requests the permission again, or
        // cancel, which reports a denial.
        target.saveShowRationale(PENDING_SAVEBITMAP);
      } else {
        target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
      }
    }
  }

  static void downPicture1WithPermissionCheck(@NonNull ShareImageAltasFragment target, String url) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_DOWNPICTURE1)) {
      target.downPicture1(url);
    } else {
      PENDING_DOWNPICTURE1 = new ShareImageAltasFragmentDownPicture1PermissionRequest(target, url);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNPICTURE1)) {
        target.saveShowRationale(PENDING_DOWNPICTURE1);
      } else {
        target.requestPermissions(PERMISSION_DOWNPICTURE1, REQUEST_DOWNPICTURE1);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ShareImageAltasFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAP:
        // On grant the parked call runs; with no parked request, nothing runs.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SAVEBITMAP != null) {
            PENDING_SAVEBITMAP.grant();
          }
        } else {
          // Getting no rationale after a refusal means the user chose not to be asked again; both
          // flows share the fragment's two denial handlers.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
            target.onSaveNeverAskAgain();
          } else {
            target.onSavePerinissionDenied();
          }
        }
        PENDING_SAVEBITMAP = null;
        break;

      case REQUEST_DOWNPICTURE1:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_DOWNPICTURE1 != null) {
            PENDING_DOWNPICTURE1.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNPICTURE1)) {
            target.onSaveNeverAskAgain();
          } else {
            target.onSavePerinissionDenied();
          }
        }
        PENDING_DOWNPICTURE1 = null;
        break;
    }
  }

  private static final class ShareImageAltasFragmentSaveBitmapPermissionRequest implements GrantableRequest {
    /**
     * The fragment is held weakly so the static pending slot does not keep a destroyed fragment
     * alive; each callback does nothing once the fragment has been collected.
     */
    private final WeakReference<ShareImageAltasFragment> weakTarget;

    private final Bitmap bitmap;

    private final String url;

    private ShareImageAltasFragmentSaveBitmapPermissionRequest(@NonNull ShareImageAltasFragment target,
        Bitmap bitmap, String url) {
      this.weakTarget = new WeakReference<>(target);
      this.bitmap = bitmap;
      this.url = url;
    }

    @Override
    public void proceed() {
      ShareImageAltasFragment target = weakTarget.get();
      if (target == null) return;
      // It uses the same code as the first request, so the result lands in the same switch case.
      target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }

    @Override
    public void cancel() {
      ShareImageAltasFragment target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }

    @Override
    public void grant() {
      ShareImageAltasFragment target = weakTarget.get();
      if (target == null) return;
      target.saveBitmap(bitmap, url);
    }
  }

  private static final class ShareImageAltasFragmentDownPicture1PermissionRequest implements GrantableRequest {
    private final WeakReference<ShareImageAltasFragment> weakTarget;

    private final String url;

    private ShareImageAltasFragmentDownPicture1PermissionRequest(@NonNull ShareImageAltasFragment target,
        String url) {
      this.weakTarget = new WeakReference<>(target);
      this.url = url;
    }

    @Override
    public void proceed() {
      ShareImageAltasFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_DOWNPICTURE1, REQUEST_DOWNPICTURE1);
    }

    @Override
    public void cancel() {
      ShareImageAltasFragment target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }

    @Override
    public void grant() {
      ShareImageAltasFragment target = weakTarget.get();
      if (target == null) return;
      target.downPicture1(url);
    }
  }
}
