package com.zenvolio.core.util;

/**
 * Both methods are no-ops, so calls to them produce no output.
 */
public class LogUtils {

	/**
	 * debug信息log，当前不输出
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag,String msg){
	}

	/**
	 * error信息log，当前不输出
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag,String msg){
	}
}
