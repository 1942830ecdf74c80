package com.sylavel.sdk;

import android.app.Activity;
import android.content.Context;

import com.sylavel.login.LoginCallback;
import com.sylavel.login.LoginPanel;
import com.sylavel.usercenter.LoginDialog;
import com.sylavel.usercenter.QuickLoginDialog;
import com.sylavel.util.HttpUtil.ResponseCallback;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.Utils;

/**
 * SDK入口
 */
public final class SDKEntry {

	private static final SDKEntry instance = new SDKEntry();
	/** 当前的登陆请求 */
	public LoginCallback currentLogin;

	public static SDKEntry getSdkInstance() {
		return instance;
	}

	/**
	 * 登陆：有保存的账号时自动登陆，否则打开登陆界面
	 * @param activity		游戏的Activity
	 * @param listener		登陆结果回调
	 */
	public final void login(Activity activity, ResponseCallback listener) {
		LoginPanel panel = new LoginPanel(activity, listener);
		String name = activity.getSharedPreferences("ninsw",
				Context.MODE_PRIVATE).getString("username", "");
		if (Utils.getTextIsNull(name)) {
			new LoginDialog(panel, ResourceUtil.getLayoutId(activity,
					"sylavel_login_dialog"));
			panel.show();
		} else {
			new QuickLoginDialog(panel, ResourceUtil.getLayoutId(activity,
					"sylavel_quick_login_dialog"));
		}
	}
}
