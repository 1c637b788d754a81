/*
 * A fixed set of 21 emoji, each paired with a Chinese caption. Values that fit in one Java char go
 * through fromChar; those above 0xFFFF need fromCodePoint.
 */
package com.zenvolio.emojilibrary.emoji;

public class Objects {
    /**
     * Array order is the order of the entries. A "\n" inside a caption, as in the twelfth one,
     * splits it over two lines.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromChar('\u2615', "咖啡"),
            Emojicon.fromCodePoint(0x1F375, "绿茶"),
            Emojicon.fromCodePoint(0x1F37A, "啤酒"),
            Emojicon.fromCodePoint(0x1F377, "红酒"),
            Emojicon.fromCodePoint(0x1F36B, "巧克力"),
            Emojicon.fromCodePoint(0x1F36D, "棒棒糖"),
            Emojicon.fromCodePoint(0x1F366, "冰激凌"),
            Emojicon.fromCodePoint(0x1F367, "沙冰"),
            Emojicon.fromCodePoint(0x1F35E, "面包"),
            Emojicon.fromCodePoint(0x1F355, "披沙"),
            Emojicon.fromCodePoint(0x1F35F, "薯条"),
            Emojicon.fromCodePoint(0x1F35D, "意大\n利面"),
            Emojicon.fromCodePoint(0x1F371, "便当"),
            Emojicon.fromCodePoint(0x1F359, "饭团"),
            Emojicon.fromCodePoint(0x1F35A, "米饭"),
            Emojicon.fromCodePoint(0x1F34E, "苹果"),
            Emojicon.fromCodePoint(0x1F349, "西瓜"),
            Emojicon.fromCodePoint(0x1F347, "葡萄"),
            Emojicon.fromCodePoint(0x1F34D, "菠萝"),
            Emojicon.fromCodePoint(0x1F353, "草莓"),
            Emojicon.fromCodePoint(0x1F351, "桃子")
    };
}
