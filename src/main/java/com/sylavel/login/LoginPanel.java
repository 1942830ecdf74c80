package com.sylavel.login;

import android.app.Dialog;
import android.content.Context;

import com.sylavel.util.HttpUtil.ResponseCallback;

/**
 * 登陆界面
 */
public final class LoginPanel extends Dialog {

	/** 游戏的Activity */
	public Context context;
	/** 游戏的登陆结果回调 */
	public ResponseCallback loginListener;

	public LoginPanel(Context context, ResponseCallback listener) {
		super(context);
		this.context = context;
		this.loginListener = listener;
	}
}
