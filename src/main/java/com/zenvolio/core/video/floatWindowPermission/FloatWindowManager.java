/*
 * A lazily built singleton shared by all callers, so the single dialogResult listener set most
 * recently receives the answer of every later dialog. checkPermission is a plain query with no
 * side effects. applyPermission only shows the dialog and returns at once; the user's choice
 * arrives later through the listener.
 */
package com.zenvolio.core.video.floatWindowPermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks and asks for the permission to draw the floating video window over other apps. Asking
 * shows a dialog; on confirm the system overlay settings open for result with request code 1,
 * and either answer is passed to the dialog result listener.
 */
public class FloatWindowManager {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from each
     * making an instance.
     */
    private static FloatWindowManager instance;

    /**
     * One listener for all dialogs; setting another replaces it, and with null the answers are
     * dropped.
     */
    private OnConfirmDialogResult dialogResult;

    public interface OnConfirmDialogResult {
        void confirmResult(boolean confirm);
    }

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public boolean checkPermission(Context context) {
        // Below API 23 there is no runtime overlay check, so the permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public void applyPermission(final Context context) {
        // When WindowUtil.scanForActivity returns null, no dialog is shown and the listener is
        // never called.
        final Activity activity = WindowUtil.scanForActivity(context);
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("您的手机没有授予悬浮窗权限，请开启后再试")
                .setPositiveButton("现在去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Below M the settings screen is not opened, yet the listener below still
                        // receives true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            // The settings result returns to the activity's onActivityResult with
                            // request code 1, not to this class, so whether access was granted is
                            // known only by checking again.
                            activity.startActivityForResult(intent, 1);
                        }
                        dialog.dismiss();
                        // true only means the user chose to open settings, not that the permission
                        // was granted.
                        if (dialogResult != null) {
                            dialogResult.confirmResult(true);
                        }
                    }
                })
                .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (dialogResult != null) {
                            dialogResult.confirmResult(false);
                        }
                    }
                })
                .show();
    }

    public void setDialogResult(OnConfirmDialogResult dialogResult) {
        this.dialogResult = dialogResult;
    }
}
