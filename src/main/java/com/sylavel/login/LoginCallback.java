package com.sylavel.login;

import android.content.Context;

import com.sylavel.util.HttpUtil.ResponseCallback;

import java.util.HashMap;

/**
 * 登陆接口
 */
public interface LoginCallback {

	/**
	 * @param param			uname、pwd、loginType与登陆界面loginDialog
	 * @param context		上下文
	 * @param listener		登陆结果回调
	 */
	void login(HashMap<String, Object> param, Context context,
			ResponseCallback listener);
}
