package com.zenvolio.core.util.share;

/**
 * Hands out the share dialog. The app registers its own subclass of BaseShareDialog at start;
 * until then, and if that class cannot be made, the plain BaseShareDialog is used. Each call gives
 * a new dialog.
 */
public class ShareDialogManager {

    private static Class<? extends BaseShareDialog> shareDialogClass = BaseShareDialog.class;

    public static void setShareDialogClass(Class<? extends BaseShareDialog> dialogClass) {
        shareDialogClass = dialogClass;
    }

    public static BaseShareDialog getShareDialog() {
        try {
            return shareDialogClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return new BaseShareDialog();
        }
    }
}
