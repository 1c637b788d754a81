/*
 * A fixed set of 21 emoji, each paired with a Chinese caption. Values that fit in one Java char go
 * through fromChar; those above 0xFFFF need fromCodePoint.
 */
package com.zenvolio.emojilibrary.emoji;

public class FreeFive {

    /**
     * Array order is the order of the entries. A "\n" inside a caption, as in the last one, splits
     * it over two lines.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromCodePoint(0x1F487, "剪头发"),
            Emojicon.fromCodePoint(0x1F470, "新娘"),
            Emojicon.fromCodePoint(0x1F483, "舞蹈"),
            Emojicon.fromCodePoint(0x1F46F, "双人舞"),
            Emojicon.fromCodePoint(0x1F485, "染指甲"),
            Emojicon.fromCodePoint(0x1F48B, "嘴唇"),
            Emojicon.fromCodePoint(0x1F484, "口红"),
            Emojicon.fromCodePoint(0x1F444, "性唇"),
            Emojicon.fromCodePoint(0x1F380, "蝴蝶结"),
            Emojicon.fromCodePoint(0x1F457, "裙子"),
            Emojicon.fromCodePoint(0x1F459, "比基尼"),
            Emojicon.fromCodePoint(0x1F48D, "钻戒"),
            Emojicon.fromCodePoint(0x1F48E, "钻石"),
            Emojicon.fromCodePoint(0x1F460, "高跟鞋"),
            Emojicon.fromCodePoint(0x1F45B, "化妆"),
            Emojicon.fromCodePoint(0x1F451, "皇冠"),
            Emojicon.fromCodePoint(0x1F440, "眼睛"),
            Emojicon.fromCodePoint(0x1F453, "眼镜"),
            Emojicon.fromChar('\u2764', "爱心"),
            Emojicon.fromCodePoint(0x1F494, "心碎"),
            Emojicon.fromCodePoint(0x1F498, "一箭\n穿心")
    };
}
