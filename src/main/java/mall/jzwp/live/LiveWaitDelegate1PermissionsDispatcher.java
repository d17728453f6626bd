/*
 * Every save goes through a permission check. With both storage permissions held, the fragment
 * method runs at once. Otherwise the call and its arguments are parked in a static pending slot
 * and the system dialog is raised. The fragment must forward its onRequestPermissionsResult here,
 * so that the parked call is replayed or dropped.
 */
package mall.jzwp.live;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Storage-permission gate in front of LiveWaitDelegate1's poster saving (saveBitmapWithShare and
 * saveBitmap, both READ and WRITE_EXTERNAL_STORAGE). LiveWaitDelegate1 declares no rationale or
 * denial callbacks, so a missing permission is asked for straight away and a refusal is silent.
 * Each action keeps at most one pending request, replayed with its arguments once granted.
 */
final class LiveWaitDelegate1PermissionsDispatcher {
  /**
   * The request code tells the two actions apart in onRequestPermissionsResult, so neither may
   * reuse a code the fragment requests with elsewhere.
   */
  private static final int REQUEST_SAVEBITMAPWITHSHARE = 0;

  private static final String[] PERMISSION_SAVEBITMAPWITHSHARE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * The slot is static, so it outlives the fragment instance. A second call before the answer
   * arrives replaces the first, and only the latest arguments are replayed.
   */
  private static GrantableRequest PENDING_SAVEBITMAPWITHSHARE;

  private static final int REQUEST_SAVEBITMAP = 1;

  private static final String[] PERMISSION_SAVEBITMAP = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_SAVEBITMAP;

  private LiveWaitDelegate1PermissionsDispatcher() {
  }

  /**
   * requireActivity throws if the fragment is not attached, so this must only be called while it
   * is.
   */
  static void saveBitmapWithShareWithPermissionCheck(@NonNull LiveWaitDelegate1 target,
      Bitmap shareBitmap, String shareText, String shareImage) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SAVEBITMAPWITHSHARE)) {
      target.saveBitmapWithShare(shareBitmap, shareText, shareImage);
    } else {
      // The request is parked before the dialog is raised, so it is already in place when the
      // result comes back.
      PENDING_SAVEBITMAPWITHSHARE = new LiveWaitDelegate1SaveBitmapWithSharePermissionRequest(target, shareBitmap, shareText, shareImage);
      target.requestPermissions(PERMISSION_SAVEBITMAPWITHSHARE, REQUEST_SAVEBITMAPWITHSHARE);
    }
  }

  static void saveBitmapWithPermissionCheck(@NonNull LiveWaitDelegate1 target, Bitmap shareBitmap,
      String shareImage) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SAVEBITMAP)) {
      target.saveBitmap(shareBitmap, shareImage);
    } else {
      PENDING_SAVEBITMAP = new LiveWaitDelegate1SaveBitmapPermissionRequest(target, shareBitmap, shareImage);
      target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }
  }

  /**
   * Replays the pending action when every permission was granted; a refusal drops it. Other
   * request codes are ignored.
   */
  static void onRequestPermissionsResult(@NonNull LiveWaitDelegate1 target, int requestCode,
      int[] grantResults) {
    // Example: the user grants both storage permissions for code 0, so verifyPermissions is true
    // and the parked share-save runs with its stored bitmap and texts; then the slot is cleared.
    switch (requestCode) {
      case REQUEST_SAVEBITMAPWITHSHARE:
      // verifyPermissions needs every entry to be granted, and an empty array, as from an
      // interrupted dialog, counts as a refusal.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVEBITMAPWITHSHARE != null) {
          PENDING_SAVEBITMAPWITHSHARE.grant();
        }
      }
      // The slot is cleared whatever the outcome, so a stale request cannot fire on a later
      // result.
      PENDING_SAVEBITMAPWITHSHARE = null;
      break;
      case REQUEST_SAVEBITMAP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVEBITMAP != null) {
          PENDING_SAVEBITMAP.grant();
        }
      }
      PENDING_SAVEBITMAP = null;
      break;
      default:
      break;
    }
  }

  /**
   * Holds the fragment weakly so a pending request does not keep it alive; every call does
   * nothing once it is gone.
   */
  private static final class LiveWaitDelegate1SaveBitmapWithSharePermissionRequest implements GrantableRequest {
    private final WeakReference<LiveWaitDelegate1> weakTarget;

    /**
     * The bitmap is held strongly, so it stays in memory for as long as the request sits in the
     * static slot.
     */
    private final Bitmap shareBitmap;

    private final String shareText;

    private final String shareImage;

    private LiveWaitDelegate1SaveBitmapWithSharePermissionRequest(@NonNull LiveWaitDelegate1 target,
        Bitmap shareBitmap, String shareText, String shareImage) {
      this.weakTarget = new WeakReference<LiveWaitDelegate1>(target);
      this.shareBitmap = shareBitmap;
      this.shareText = shareText;
      this.shareImage = shareImage;
    }

    /**
     * Nothing in this dispatcher calls proceed or cancel, because no rationale or denial path
     * exists; only grant is used.
     */
    @Override
    public void proceed() {
      LiveWaitDelegate1 target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SAVEBITMAPWITHSHARE, REQUEST_SAVEBITMAPWITHSHARE);
    }

    @Override
    public void cancel() {
    }

    /**
     * The save runs only if the fragment can still be reached through the weak reference.
     */
    @Override
    public void grant() {
      LiveWaitDelegate1 target = weakTarget.get();
      if (target == null) return;
      target.saveBitmapWithShare(shareBitmap, shareText, shareImage);
    }
  }

  /**
   * Same shape as the share request, but it replays saveBitmap, which takes no share text.
   */
  private static final class LiveWaitDelegate1SaveBitmapPermissionRequest implements GrantableRequest {
    private final WeakReference<LiveWaitDelegate1> weakTarget;

    private final Bitmap shareBitmap;

    private final String shareImage;

    private LiveWaitDelegate1SaveBitmapPermissionRequest(@NonNull LiveWaitDelegate1 target,
        Bitmap shareBitmap, String shareImage) {
      this.weakTarget = new WeakReference<LiveWaitDelegate1>(target);
      this.shareBitmap = shareBitmap;
      this.shareImage = shareImage;
    }

    @Override
    public void proceed() {
      LiveWaitDelegate1 target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      LiveWaitDelegate1 target = weakTarget.get();
      if (target == null) return;
      target.saveBitmap(shareBitmap, shareImage);
    }
  }
}
