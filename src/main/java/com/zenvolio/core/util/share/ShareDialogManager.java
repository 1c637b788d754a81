package com.zenvolio.core.util.share;

/**
 * Makes the share panels: of the class the app sets (its own BaseShareDialog subclass), else
 * plain BaseShareDialogs.
 */
public class ShareDialogManager {

    /**
     * Process-wide: the class set last applies to every later getShareDialog call.
     */
    private static Class<? extends BaseShareDialog> shareDialogClass = BaseShareDialog.class;

    public static void setShareDialogClass(Class<? extends BaseShareDialog> clazz) {
        shareDialogClass = clazz;
    }

    /**
     * A new share panel for each share.
     */
    public static BaseShareDialog getShareDialog() {
        try {
            // Needs a public no-argument constructor. A class without one fails here, as
            // IllegalStateException, not when it is set.
            return shareDialogClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make " + shareDialogClass, e);
        }
    }
}
