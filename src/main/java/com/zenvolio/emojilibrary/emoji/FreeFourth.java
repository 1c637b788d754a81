/*
 * A fixed set of 21 emoji, each paired with a Chinese caption. Values that fit in one Java char go
 * through fromChar; those above 0xFFFF need fromCodePoint.
 */
package com.zenvolio.emojilibrary.emoji;

public class FreeFourth {

    /**
     * Array order is the order of the entries. A "\n" inside a caption, as in the ninth one,
     * splits it over two lines.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromCodePoint(0x1F44D, "厉害"),
            Emojicon.fromCodePoint(0x1F44E, "差劲"),
            Emojicon.fromCodePoint(0x1F44C, "好的"),
            Emojicon.fromCodePoint(0x1F44A, "拳头"),
            Emojicon.fromChar('\u270c', "胜利"),
            Emojicon.fromCodePoint(0x1F450, "推掌"),
            Emojicon.fromCodePoint(0x1F44F, "鼓掌"),
            Emojicon.fromCodePoint(0x1F4AA, "肌肉"),
            Emojicon.fromCodePoint(0x1F64F, "阿弥\n陀佛"),
            Emojicon.fromCodePoint(0x1F6B5, "骑行"),
            Emojicon.fromCodePoint(0x1F3A3, "钓鱼"),
            Emojicon.fromCodePoint(0x1F3C2, "滑雪"),
            Emojicon.fromCodePoint(0x1F3CA, "游泳"),
            Emojicon.fromCodePoint(0x1F3C4, "滑板"),
            Emojicon.fromCodePoint(0x1F3C7, "骑马"),
            Emojicon.fromCodePoint(0x1F3C6, "奖杯"),
            Emojicon.fromCodePoint(0x1F525, "大火"),
            Emojicon.fromCodePoint(0x1F4A3, "炸弹"),
            Emojicon.fromChar('\u2728', "星星"),
            Emojicon.fromCodePoint(0x1F4A8, "屁"),
            Emojicon.fromCodePoint(0x1F4A9, "粑粑")
    };
}
