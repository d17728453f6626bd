/*
 * Each check first tests both PERMISSIONS. If they are held, it calls the screen's action
 * directly; otherwise ask either hands the request to saveShowRationale, whose dialog then
 * proceeds or cancels, or proceeds at once, which asks the system with the action's request code.
 * The screen must forward its permission result to onRequestPermissionsResult, which maps the code
 * back to the action. The two save actions keep their request in a static field until the result
 * arrives, because only they carry a URL to replay; the pick actions are rerun by their code
 * alone.
 */
package com.qualeza.latte.ec.message;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Permission gate in front of ServiceDelegate's picture and video picking and saving (storage and
 * camera for each): runs the action at once when granted, otherwise shows the rationale after an
 * earlier denial or asks the system, and runs it (with its URL) once granted. A refusal calls
 * onSaveNeverAskAgain or onSavePerinissionDenied.
 */
final class ServiceDelegatePermissionsDispatcher {
    /**
     * Both permissions are asked for together and checked together, for every action, saving
     * included.
     */
    private static final String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * Request codes run from 0 to 3, and onRequestPermissionsResult ignores any code outside this
     * range, so other codes the screen uses must not fall inside it.
     */
    private static final int REQUEST_STARTPICTURE = 0;
    private static final int REQUEST_STARTVIDEO = 1;
    private static final int REQUEST_DOWNPICTURE1 = 2;
    private static final int REQUEST_DOWNVIDEO1 = 3;

    /**
     * The last pending save of each kind. A second save made before the first result replaces the
     * first, so only the newest URL is saved.
     */
    private static GrantableRequest PENDING_DOWNPICTURE1;
    private static GrantableRequest PENDING_DOWNVIDEO1;

    private ServiceDelegatePermissionsDispatcher() {
    }

    static void startPictureWithPermissionCheck(ServiceDelegate target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.startPicture();
        } else {
            // This request is not stored, because the result handler calls startPicture itself
            // from the code.
            ask(target, new ServiceDelegatePermissionRequest(target, REQUEST_STARTPICTURE, null));
        }
    }

    static void startVideoWithPermissionCheck(ServiceDelegate target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.startVideo();
        } else {
            ask(target, new ServiceDelegatePermissionRequest(target, REQUEST_STARTVIDEO, null));
        }
    }

    static void downPicture1WithPermissionCheck(ServiceDelegate target, String url) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.downPicture1(url);
        } else {
            PENDING_DOWNPICTURE1 = new ServiceDelegatePermissionRequest(target, REQUEST_DOWNPICTURE1, url);
            ask(target, PENDING_DOWNPICTURE1);
        }
    }

    static void downVideo1WithPermissionCheck(ServiceDelegate target, String url) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.downVideo1(url);
        } else {
            PENDING_DOWNVIDEO1 = new ServiceDelegatePermissionRequest(target, REQUEST_DOWNVIDEO1, url);
            ask(target, PENDING_DOWNVIDEO1);
        }
    }

    private static void ask(ServiceDelegate target, GrantableRequest request) {
        // True after the user refused once without choosing never ask again; the screen then
        // explains first, and the request waits on its dialog.
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.saveShowRationale(request);
        } else {
            request.proceed();
        }
    }

    static void onRequestPermissionsResult(ServiceDelegate target, int requestCode, int[] grantResults) {
        if (requestCode < REQUEST_STARTPICTURE || requestCode > REQUEST_DOWNVIDEO1) {
            return;
        }
        // verifyPermissions needs every result to be granted: storage granted but camera refused
        // counts as a refusal.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (requestCode == REQUEST_STARTPICTURE) {
                target.startPicture();
            } else if (requestCode == REQUEST_STARTVIDEO) {
                target.startVideo();
            } else if (requestCode == REQUEST_DOWNPICTURE1 && PENDING_DOWNPICTURE1 != null) {
                PENDING_DOWNPICTURE1.grant();
            } else if (requestCode == REQUEST_DOWNVIDEO1 && PENDING_DOWNVIDEO1 != null) {
                PENDING_DOWNVIDEO1.grant();
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.onSaveNeverAskAgain();
        } else {
            target.onSavePerinissionDenied();
        }
        // Cleared whatever the outcome, so that a later result does not replay a save that was
        // already granted or refused.
        if (requestCode == REQUEST_DOWNPICTURE1) {
            PENDING_DOWNPICTURE1 = null;
        } else if (requestCode == REQUEST_DOWNVIDEO1) {
            PENDING_DOWNVIDEO1 = null;
        }
    }

    /**
     * One pending action; holds the screen weakly so a rationale dialog does not keep a closed
     * screen alive.
     */
    private static final class ServiceDelegatePermissionRequest implements GrantableRequest {
        /**
         * Each of the three methods checks the reference and does nothing once the screen is gone.
         */
        private final WeakReference<ServiceDelegate> weakTarget;
        private final int requestCode;
        /**
         * Null for the two pick actions, which grant never handles.
         */
        private final String url;

        private ServiceDelegatePermissionRequest(ServiceDelegate target, int requestCode, String url) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.url = url;
        }

        @Override
        public void proceed() {
            final ServiceDelegate target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSIONS, requestCode);
            }
        }

        @Override
        public void cancel() {
            final ServiceDelegate target = weakTarget.get();
            if (target != null) {
                // Cancelling from the rationale counts as an ordinary refusal, never as never ask
                // again.
                target.onSavePerinissionDenied();
            }
        }

        @Override
        public void grant() {
            final ServiceDelegate target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Only the two save codes act here; picking is rerun by onRequestPermissionsResult
            // directly.
            if (requestCode == REQUEST_DOWNPICTURE1) {
                target.downPicture1(url);
            } else if (requestCode == REQUEST_DOWNVIDEO1) {
                target.downVideo1(url);
            }
        }
    }
}
