package com.sylavel.util;

/**
 * 通用工具类
 */
public final class Utils {

	/**
	 * 文本是否为空
	 * @param text		文本
	 * @return			null或空串时为true
	 */
	public static boolean getTextIsNull(String text) {
		return text == null || text.length() == 0;
	}
}
