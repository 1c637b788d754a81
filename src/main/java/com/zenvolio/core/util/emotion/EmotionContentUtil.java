/*
 * Turns emoji tags in a message into the characters they name. getSendEmoji builds the tag pattern
 * and starts changeEmojiToUnicode at index 0. That method converts one tag at a time through
 * convertUnicode, then recurses on the rebuilt string from just past the inserted text.
 */
package com.zenvolio.core.util.emotion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 表情处理 
 */  
public class EmotionContentUtil {
    
    /**
     * Marked-up emoji are tags like [e]..._hex[/e] (the tag match is case-insensitive); each one
     * is replaced by the character(s) for that hex code point; a tag whose body is no such code
     * point stays as typed.
     */
    public static String getSendEmoji(String string) {
        Pattern patten = Pattern.compile("\\[e\\](.*?)\\[/e\\]",Pattern.CASE_INSENSITIVE);
        return changeEmojiToUnicode(string, patten, 0);
    }
    
    /**
     * badIndex is the first position still open to conversion; matches that start earlier were
     * handled by an outer call and are skipped.
     */
    private static String changeEmojiToUnicode(String string, Pattern patten, int badIndex){
        Matcher matcher = patten.matcher(string);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < badIndex) {
                continue;
            }
            String unicodeStr;
            try {
                unicodeStr = convertUnicode(key);
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                // A failed parse keeps the tag text, so the replace below leaves the string as it
                // was.
                unicodeStr = key;
            }
            // String.replace swaps every copy of this exact tag text at once, not just the current
            // match.
            string = string.replace(key , unicodeStr);
            
            // The scan resumes just after the inserted text, e.g. a tag at 4 that becomes a
            // two-char surrogate pair resumes at 6. The break then drops this matcher, which was
            // built on the old string.
            int strBefore = matcher.start() + unicodeStr.length();
            if (strBefore < string.length()) {
                string = changeEmojiToUnicode(string, patten, strBefore);//匹配剩下的字符串
            }
            break;
        }
        return string;
    }

    private static String convertUnicode(String unicode) { 
        String unicodeStr = unicode.replaceAll("(?i)\\[e\\]", "").replaceAll("(?i)\\[/e\\]", "");
        // This takes the body after the first '_', or the whole body when there is none, e.g.
        // 'a_1f1e8_1f1f3' gives '1f1e8_1f1f3'.
        String substring = unicodeStr.substring(unicodeStr.indexOf("_") + 1);
        String unicodeString;
        // Under six chars, the body is one hex code point. Otherwise it is read as two code points
        // joined by '_'. Bad hex, an out-of-range code point or a missing second half throws, and
        // the caller then keeps the tag.
        if (substring.length() < 6) {
            unicodeString = new String(Character.toChars(Integer.parseInt(substring, 16)));  
        } else {
            String[] emojiPair = substring.split("_");
            char[] utf0 = Character.toChars(Integer.parseInt(emojiPair[0], 16));
            char[] utf1 = Character.toChars(Integer.parseInt(emojiPair[1], 16));
            char[] unicodeArray = new char[utf0.length + utf1.length];
            int i;
            for (i = 0; i < utf0.length; i++) {
                unicodeArray[i] = utf0[i];
            }
            for (i = utf0.length; i < unicodeArray.length; i++) {
                unicodeArray[i] = utf1[i - utf0.length];
            }
            unicodeString = new String(unicodeArray);
        }
        return unicodeString; 
    }
}
