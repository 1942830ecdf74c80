package com.sylavel.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public final class ResourceUtil {

	/** 控件id */
	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	/** 布局id */
	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	/** 样式id */
	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
