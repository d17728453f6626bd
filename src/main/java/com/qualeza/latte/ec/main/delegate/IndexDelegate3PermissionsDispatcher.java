/*
 * Saves a bitmap and its url from the home screen only once storage write permission is held. With
 * the permission, it saves at once. Without it, the call is kept as one static pending request,
 * and either the screen's rationale is shown or the system is asked directly. The screen must pass
 * its permission result to onRequestPermissionsResult, which then runs the kept save or reports
 * the denial. Because only one request is kept, a second call before the answer replaces the
 * first.
 */
package com.qualeza.latte.ec.main.delegate;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs IndexDelegate3.saveBitmap only with WRITE_EXTERNAL_STORAGE. Request code 19 marks this
 * request in onRequestPermissionsResult; the pending call keeps its bitmap and url until the
 * answer comes.
 */
final class IndexDelegate3PermissionsDispatcher {
  private static final int REQUEST_SAVEBITMAP = 19;

  private static final String[] PERMISSION_SAVEBITMAP = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_SAVEBITMAP;

  private IndexDelegate3PermissionsDispatcher() {
  }

  static void saveBitmapWithPermissionCheck(@NonNull IndexDelegate3 target, Bitmap bp,
      String imageUrl) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SAVEBITMAP)) {
      target.saveBitmap(bp, imageUrl);
    } else {
      PENDING_SAVEBITMAP = new IndexDelegate3SaveBitmapPermissionRequest(target, bp, imageUrl);
      // True when the user has denied before without choosing never ask again, so the screen
      // explains first and then calls proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
        target.saveShowRationale(PENDING_SAVEBITMAP);
      } else {
        target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull IndexDelegate3 target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAP:
      // Passes only when every entry of grantResults is granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // The static field is null if no request is waiting, for example after the process was
        // recreated, so nothing is saved then.
        if (PENDING_SAVEBITMAP != null) {
          PENDING_SAVEBITMAP.grant();
        }
      } else {
        // A denial with no rationale left to show means the user chose never ask again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
          target.onSaveNeverAskAgain();
        } else {
          target.onSavePerinissionDenied();
        }
      }
      // Cleared after either outcome so a later result cannot run an old save.
      PENDING_SAVEBITMAP = null;
      break;
      default:
      break;
    }
  }

  private static final class IndexDelegate3SaveBitmapPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a pending request does not keep the fragment alive. Every callback does
     * nothing once it is collected.
     */
    private final WeakReference<IndexDelegate3> weakTarget;

    private final Bitmap bp;

    private final String imageUrl;

    private IndexDelegate3SaveBitmapPermissionRequest(@NonNull IndexDelegate3 target, Bitmap bp,
        String imageUrl) {
      this.weakTarget = new WeakReference<>(target);
      this.bp = bp;
      this.imageUrl = imageUrl;
    }

    /**
     * Called from the rationale to go on with the system request under the same request code.
     */
    @Override
    public void proceed() {
      IndexDelegate3 target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }

    @Override
    public void cancel() {
      IndexDelegate3 target = weakTarget.get();
      if (target == null) return;
      target.onSavePerinissionDenied();
    }

    @Override
    public void grant() {
      IndexDelegate3 target = weakTarget.get();
      if (target == null) return;
      target.saveBitmap(bp, imageUrl);
    }
  }
}
