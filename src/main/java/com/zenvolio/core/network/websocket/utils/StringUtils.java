/*
 * Reports whether a string is null or holds only whitespace, by trimming it before comparing it
 * with the empty string.
 */
package com.zenvolio.core.network.websocket.utils;

/**
 * 字符串工具类
 */
public class StringUtils
{
    /**
     * 判断参数字符串是否为null或空白
     * @param value 字符串
     */
    public static boolean isEmpty(String value)
    { 
        return (value == null || "".equals(value.trim()));
    }
}
