package com.zenvolio.emojilibrary.emoji;

import java.io.Serializable;

/**
 * One emoji: its text (one code point, one or two UTF-16 units) and the Chinese label shown
 * under it.
 */
public class Emojicon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String emoji;
    private String name;

    /**
     * Private, so instances come only from the two factories below.
     */
    private Emojicon(String emoji, String name) {
        this.emoji = emoji;
        this.name = name;
    }

    /**
     * toChars gives two UTF-16 units above U+FFFF and one below. An invalid code point throws
     * IllegalArgumentException.
     */
    public static Emojicon fromCodePoint(int codePoint, String name) {
        return new Emojicon(new String(Character.toChars(codePoint)), name);
    }

    /**
     * For emoji that fit in a single UTF-16 unit.
     */
    public static Emojicon fromChar(char ch, String name) {
        return new Emojicon(Character.toString(ch), name);
    }

    public String getEmoji() {
        return emoji;
    }

    public String getName() {
        return name;
    }
}
