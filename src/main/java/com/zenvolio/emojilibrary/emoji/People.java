/*
 * A fixed set of 21 emoji, each paired with a Chinese caption. Every value here is above 0xFFFF,
 * so each entry is built with fromCodePoint.
 */
package com.zenvolio.emojilibrary.emoji;

public class People {
    /**
     * Array order is the order of the entries. A "\n" inside a caption, as in the seventeenth one,
     * splits it over two lines.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromCodePoint(0x1F603, "笑脸"),
            Emojicon.fromCodePoint(0x1F60A, "可爱"),
            Emojicon.fromCodePoint(0x1F60E, "自信"),
            Emojicon.fromCodePoint(0x1F60D, "花心"),
            Emojicon.fromCodePoint(0x1F61C, "鬼脸"),
            Emojicon.fromCodePoint(0x1F633, "瞪眼"),
            Emojicon.fromCodePoint(0x1F601, "龇牙"),
            Emojicon.fromCodePoint(0x1F619, "亲亲"),
            Emojicon.fromCodePoint(0x1F612, "不屑"),
            Emojicon.fromCodePoint(0x1F621, "愤怒"),
            Emojicon.fromCodePoint(0x1F624, "气愤"),
            Emojicon.fromCodePoint(0x1F635, "亮瞎"),
            Emojicon.fromCodePoint(0x1F62B, "难受"),
            Emojicon.fromCodePoint(0x1F637, "口罩"),
            Emojicon.fromCodePoint(0x1F613, "我汗"),
            Emojicon.fromCodePoint(0x1F62D, "大哭"),
            Emojicon.fromCodePoint(0x1F602, "破涕\n为笑"),
            Emojicon.fromCodePoint(0x1F62A, "哈欠"),
            Emojicon.fromCodePoint(0x1F634, "睡觉"),
            Emojicon.fromCodePoint(0x1F62E, "惊讶"),
            Emojicon.fromCodePoint(0x1F47F, "恶魔")
    };
}
