/*
 * Runs three storage actions of GoodDetailDelegate only once write and read external storage are
 * both held. Each ...WithPermissionCheck method runs its action at once if the permissions are
 * held. Otherwise it stores a pending request and either passes it to the delegate's rationale or
 * asks the system. onRequestPermissionsResult, given the system's answer, uses the request code to
 * run or reject the stored request, then clears it. The pending requests are static fields shared
 * by every instance of the activity.
 */
package com.qualeza.latte.ec.detail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes the storage-permission-gated actions of GoodDetailDelegate (saving a share picture,
 * downloading a material's pictures and video), in the form PermissionsDispatcher generates. Each
 * action keeps at most one pending request, so a second call before the result arrives replaces
 * the first.
 */
final class GoodDetailDelegatePermissionsDispatcher {
  /**
   * The request codes tell the three results apart in onRequestPermissionsResult. A result
   * carrying any other code falls to default and is ignored.
   */
  private static final int REQUEST_SAVEBITMAP = 0;

  private static final int REQUEST_DOWNPICTURE1 = 1;

  private static final int REQUEST_DOWNVIDEO1 = 2;

  /**
   * All three arrays list the same two permissions, but each action checks and requests its own
   * array.
   */
  private static final String[] PERMISSION_SAVEBITMAP = new String[] {
          "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_DOWNPICTURE1 = new String[] {
          "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_DOWNVIDEO1 = new String[] {
          "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Static, so a pending request outlives the activity instance that made it; the request holds
   * that activity only through a weak reference.
   */
  private static GrantableRequest PENDING_SAVEBITMAP;

  private static GrantableRequest PENDING_DOWNPICTURE1;

  private static GrantableRequest PENDING_DOWNVIDEO1;

  private GoodDetailDelegatePermissionsDispatcher() {
  }

  static void saveBitmapWithPermissionCheck(@NonNull GoodDetailDelegate target, Bitmap bitmap,
      String mimgUrl) {
    // When the permissions are already held, the action runs straight away and no request is
    // stored.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEBITMAP)) {
      target.saveBitmap(bitmap, mimgUrl);
    } else {
      // The request is stored before asking, so the rationale and the later result can reach it.
      // It overwrites any save request still pending.
      PENDING_SAVEBITMAP = new GoodDetailDelegateSaveBitmapPermissionRequest(target, bitmap, mimgUrl);
      // On the rationale path, saveShowRationale receives the request: its proceed asks the system
      // again, and its cancel reports a denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
        target.saveShowRationale(PENDING_SAVEBITMAP);
      } else {
        // The answer comes back to onRequestPermissionsResult with REQUEST_SAVEBITMAP.
        ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
      }
    }
  }

  static void downPicture1WithPermissionCheck(@NonNull GoodDetailDelegate target, String url) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNPICTURE1)) {
      target.downPicture1(url);
    } else {
      // Same flow as the save action, but it carries only the url and uses REQUEST_DOWNPICTURE1.
      PENDING_DOWNPICTURE1 = new GoodDetailDelegateDownPicture1PermissionRequest(target, url);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNPICTURE1)) {
        target.saveShowRationale(PENDING_DOWNPICTURE1);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_DOWNPICTURE1, REQUEST_DOWNPICTURE1);
      }
    }
  }

  static void downVideo1WithPermissionCheck(@NonNull GoodDetailDelegate target, String url) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNVIDEO1)) {
      target.downVideo1(url);
    } else {
      // Same flow again for the video download, under REQUEST_DOWNVIDEO1.
      PENDING_DOWNVIDEO1 = new GoodDetailDelegateDownVideo1PermissionRequest(target, url);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNVIDEO1)) {
        target.saveShowRationale(PENDING_DOWNVIDEO1);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_DOWNVIDEO1, REQUEST_DOWNVIDEO1);
      }
    }
  }

  /**
   * All three actions share the delegate's save callbacks for rationale, denial and never-ask-
   * again, since they ask for the same permissions.
   */
  static void onRequestPermissionsResult(@NonNull GoodDetailDelegate target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAP:
        // verifyPermissions needs every entry in grantResults to be granted; if any one was
        // refused, the denial branch runs.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // If no request is pending for this code, nothing runs.
          if (PENDING_SAVEBITMAP != null) {
            PENDING_SAVEBITMAP.grant();
          }
        } else {
          // After a refusal, Android reports no rationale to show when the user chose not to be
          // asked again, so onSaveNeverAskAgain runs; otherwise the refusal is a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
            target.onSaveNeverAskAgain();
          } else {
            target.onSavePerinissionDenied();
          }
        }
        // Cleared on every outcome, so a later result with the same code cannot rerun an old
        // action or arguments.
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
      // The video branch checks and reports in the same way as the two branches above.
      case REQUEST_DOWNVIDEO1:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_DOWNVIDEO1 != null) {
            PENDING_DOWNVIDEO1.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNVIDEO1)) {
            target.onSaveNeverAskAgain();
          } else {
            target.onSavePerinissionDenied();
          }
        }
        PENDING_DOWNVIDEO1 = null;
        break;
      default:
        break;
    }
  }

  /**
   * Carries the call's arguments until the user answers; the activity is held weakly.
   */
  private static final class GoodDetailDelegateSaveBitmapPermissionRequest implements GrantableRequest {
    private final WeakReference<GoodDetailDelegate> weakTarget;

    private final Bitmap bitmap;

    private final String mimgUrl;

    private GoodDetailDelegateSaveBitmapPermissionRequest(@NonNull GoodDetailDelegate target,
        Bitmap bitmap, String mimgUrl) {
      this.weakTarget = new WeakReference<GoodDetailDelegate>(target);
      this.bitmap = bitmap;
      this.mimgUrl = mimgUrl;
    }

    @Override
    public void proceed() {
      GoodDetailDelegate target = weakTarget.get();
      // If the activity has been garbage-collected, proceed, cancel and grant each return without
      // doing anything.
      if (target == null) return;
      // Asks again with the same request code, so the answer lands in the same case of
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }

    @Override
    public void cancel() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }

    @Override
    public void grant() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      // Runs the deferred action with the bitmap and url captured when the permission check was
      // made.
      target.saveBitmap(bitmap, mimgUrl);
    }
  }

  /**
   * Like the save request, but it carries only the url and runs downPicture1.
   */
  private static final class GoodDetailDelegateDownPicture1PermissionRequest implements GrantableRequest {
    private final WeakReference<GoodDetailDelegate> weakTarget;

    private final String url;

    private GoodDetailDelegateDownPicture1PermissionRequest(@NonNull GoodDetailDelegate target,
        String url) {
      this.weakTarget = new WeakReference<GoodDetailDelegate>(target);
      this.url = url;
    }

    @Override
    public void proceed() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DOWNPICTURE1, REQUEST_DOWNPICTURE1);
    }

    @Override
    public void cancel() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }

    @Override
    public void grant() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      target.downPicture1(url);
    }
  }

  /**
   * Like the save request, but it carries only the url and runs downVideo1.
   */
  private static final class GoodDetailDelegateDownVideo1PermissionRequest implements GrantableRequest {
    private final WeakReference<GoodDetailDelegate> weakTarget;

    private final String url;

    private GoodDetailDelegateDownVideo1PermissionRequest(@NonNull GoodDetailDelegate target,
        String url) {
      this.weakTarget = new WeakReference<GoodDetailDelegate>(target);
      this.url = url;
    }

    @Override
    public void proceed() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DOWNVIDEO1, REQUEST_DOWNVIDEO1);
    }

    @Override
    public void cancel() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }

    @Override
    public void grant() {
      GoodDetailDelegate target = weakTarget.get();
      if (target == null) return;
      target.downVideo1(url);
    }
  }
}
