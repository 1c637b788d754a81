/*
 * A fixed set of 21 emoji, each paired with a Chinese caption. Every value here is above 0xFFFF,
 * so each entry is built with fromCodePoint.
 */
package com.zenvolio.emojilibrary.emoji;

public class FreeThird {
    /**
     * Array order is the order of the entries. Four captions hold a "\n" (the 8th, 10th, 15th and
     * 19th) to split them over two lines.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromCodePoint(0x1F476, "婴儿"),
            Emojicon.fromCodePoint(0x1F466, "男孩"),
            Emojicon.fromCodePoint(0x1F467, "女孩"),
            Emojicon.fromCodePoint(0x1F474, "老人"),
            Emojicon.fromCodePoint(0x1F471, "外国人"),
            Emojicon.fromCodePoint(0x1F478, "公主"),
            Emojicon.fromCodePoint(0x1F47C, "天使"),
            Emojicon.fromCodePoint(0x1F638, "龇牙\n大笑"),
            Emojicon.fromCodePoint(0x1F63B, "色迷迷"),
            Emojicon.fromCodePoint(0x1F639, "哭笑\n不得"),
            Emojicon.fromCodePoint(0x1F63E, "侧脸"),
            Emojicon.fromCodePoint(0x1F47B, "小魔鬼"),
            Emojicon.fromCodePoint(0x1F47A, "长鼻怪"),
            Emojicon.fromCodePoint(0x1F480, "骷髅头"),
            Emojicon.fromCodePoint(0x1F385, "圣诞\n老人"),
            Emojicon.fromCodePoint(0x1F384, "圣诞树"),
            Emojicon.fromCodePoint(0x1F52E, "水晶球"),
            Emojicon.fromCodePoint(0x1F4B0, "钱袋"),
            Emojicon.fromCodePoint(0x1F49D, "爱心\n礼物"),
            Emojicon.fromCodePoint(0x1F38F, "鲤鱼旗"),
            Emojicon.fromCodePoint(0x1F381, "礼物")
    };
}
