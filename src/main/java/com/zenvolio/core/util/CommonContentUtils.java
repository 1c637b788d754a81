/*
 * Turns a list of CSS-like declarations such as "font-size:16px" into a Style and applies it to a
 * TextView; it also parses a JSON array of CommonContent items through MyGsonUtils. createStyle
 * matches each string by substring in a fixed order, and setTextViewStyle then sets text size in
 * dp, colour, paint flags and a skew for italic. Fields left at zero, false or null mean the
 * declaration was absent, and that style step is skipped.
 */
package com.zenvolio.core.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenvolio.core.bean.CommonContent;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 图文内容样式
 */
public class CommonContentUtils {

    /**
     * 设置图文文字内容
     * @param ras 样式列表
     * @param textView
     */
    public static void setTextViewStyle(List<String> ras, TextView textView) {
        // Null when the list is null or empty, in which case the view is left untouched.
        Style style = createStyle(ras);
        if (style != null) {
            if (textView != null) {
                if (style.getFontSize()>0) {   // 设置内容字体大小
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFontSize());
                }
                if (!TextUtils.isEmpty(style.getColor())) {  // 设置字体颜色
                    // Color.parseColor throws IllegalArgumentException for any string it cannot
                    // parse.
                    textView.setTextColor(Color.parseColor(style.getColor()));
                }
                if (style.getFontWeight()>0) {  // 设置字体粗细
                    // setFlags replaces the paint's whole flag set with this value rather than
                    // adding it, and the decoration step below runs later and does the same.
                    textView.getPaint().setFlags(style.getFontWeight());
                }
                if (style.isFontStyle()) {  // 设置字体风格 （斜体）
                    // A negative skew slants glyphs to the right, giving a synthetic italic.
                    textView.getPaint().setTextSkewX(-0.5f);    // 设置倾斜度
                }
                if (style.getTextDecoration()>0) {  // 设置下划线或中划线
                    textView.getPaint().setFlags(style.getTextDecoration());
                }
            }
        }
    }

    private static Style createStyle(List<String> ras) {
        Style style = null;
        if (ras != null && ras.size() > 0) {
            style = new Style();
            // Each string takes the first branch whose key it contains, so order matters;
            // "text-decoration-color:red" contains "color" and is treated as a colour.
            for (String ra : ras) {
                // getNumbers keeps only the digits, so "font-size:16px" gives 16.
                if (ra.contains("font-size")) {
                    style.setFontSize(getNumbers(ra));
                } else if (ra.contains("line-height")) {
                    style.setLineHeight(getNumbers(ra));
                } else if (ra.contains("font-weight")) {
                    // The declaration's value is not read; its presence alone sets the fake-bold
                    // flag.
                    style.setFontWeight(Paint.FAKE_BOLD_TEXT_FLAG);
                } else if (ra.contains("font-style")) { // 字体风格
                    style.setFontStyle(true);
                } else if (ra.contains("color")) {
                    // Takes the text after the first colon exactly as written, spaces included:
                    // "color:#333333" gives "#333333", while "color: #333333" gives " #333333".
                    String[] temps = ra.split(":");
                    if (temps.length > 1) {
                        String s = temps[1];
                        style.setColor(s);
                    }
                } else if (ra.contains("text-decoration")) { // 下划线或中划线
                    String[] temps = ra.split(":");
                    if (temps.length > 1) {
                        String textDecoration = temps[1];
                        // A value naming neither underline nor line-through leaves textDecoration
                        // at 0, so no flag is applied.
                        if (textDecoration.contains("underline")) {
                            style.setTextDecoration(Paint.UNDERLINE_TEXT_FLAG);
                        } else if (textDecoration.contains("line-through")) {
                            style.setTextDecoration(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }
                }
            }
        }
        return style;
    }

    ///获取字符串中的数字
    public static int getNumbers(String content) {
        // Removes every non-digit and parses what is left: "1.5em" gives 15, and a string with no
        // digits gives "", which makes Integer.valueOf throw NumberFormatException.
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        return Integer.valueOf(p.matcher(content).replaceAll("").trim());
    }

    /**
     * 获取列表内容
     * @param content (列表内容
     * @return items
     */
    public static ArrayList<CommonContent> getItemsFromContent(String content) {
        // Returns null for null or empty content, so callers must handle null as well as an empty
        // list.
        ArrayList<CommonContent> items = null;
        if (!TextUtils.isEmpty(content)) {
            // The anonymous TypeToken subclass captures the generic list type, so Gson builds
            // CommonContent elements instead of generic maps.
            Type type = new TypeToken<ArrayList<CommonContent>>() {}.getType();

            items = MyGsonUtils.fromJson(content, type);
        }
        return items;
    }

    /**
     * The SerializedName annotations map the hyphenated JSON keys to these fields when Gson builds
     * a Style; createStyle fills it through the setters instead.
     */
    static class Style {
        /**
         * 控制文本样式相关东西的
         */
        @SerializedName("font-size")
        private int fontSize;
        @SerializedName("font-style")
        private boolean fontStyle;
        @SerializedName("font-weight")
        private int fontWeight;
        @SerializedName("line-height")
        private int lineHeight;
        @SerializedName("text-decoration")
        private int textDecoration;
        private String color;

        public Style() {}

        public int getFontSize() {
            return fontSize;
        }

        /**
         * 设置字体大小
         * @param fontSize
         */
        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }


        /**
         * 设置字体行高
         */
        public void setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        public int getFontWeight() {
            return fontWeight;
        }

        /**
         * 设置字体粗细
         * @param fontWeight
         */
        public void setFontWeight(int fontWeight) {
            this.fontWeight = fontWeight;
        }

        public boolean isFontStyle() {
            return fontStyle;
        }

        /**
         * 设置字体风格
         * @param fontStyle
         */
        public void setFontStyle(boolean fontStyle) {
            this.fontStyle = fontStyle;
        }

        public String getColor() {
            return color;
        }

        /**
         * 设置字体颜色
         */
        public void setColor(String color) {
            this.color = color;
        }

        public int getTextDecoration() {
            return textDecoration;
        }

        /**
         * 设置字体下划线或中划线
         * @param textDecoration
         */
        public void setTextDecoration(int textDecoration) {
            this.textDecoration = textDecoration;
        }
    }
}
