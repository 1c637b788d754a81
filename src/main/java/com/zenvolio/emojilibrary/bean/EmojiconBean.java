/*
 * Carries the settings for an emoji panel: the Emojicon array to show, the EmojiconRecents that
 * used emoji are reported to, and the useSystemDefault flag. The getters and setters do no checks,
 * so a field not set stays null or false.
 */
package com.zenvolio.emojilibrary.bean;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.emoji.Emojicon;

public class EmojiconBean {

    private Emojicon[] emojicons;
    private EmojiconRecents recents;
    private boolean useSystemDefault;

    public Emojicon[] getEmojicons() {
        return emojicons;
    }

    public void setEmojicons(Emojicon[] emojicons) {
        this.emojicons = emojicons;
    }

    public EmojiconRecents getRecents() {
        return recents;
    }

    public void setRecents(EmojiconRecents recents) {
        this.recents = recents;
    }

    public boolean isUseSystemDefault() {
        return useSystemDefault;
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

}
