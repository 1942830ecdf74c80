package com.sylavel.login;

import android.app.Dialog;
import android.content.Context;

import com.sylavel.util.HttpUtil;
import com.sylavel.util.HttpUtil.ResponseCallback;

import java.util.HashMap;

import org.apache.http.HttpStatus;

/**
 * 登陆请求
 */
public final class LoginRequest implements LoginCallback {

	@Override
	public final void login(HashMap<String, Object> param,
			final Context context, final ResponseCallback listener) {
		final String name = (String) param.get("uname");
		final String password = (String) param.get("pwd");
		final Dialog loginDialog = (Dialog) param.get("loginDialog");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uname", name);
		params.put("pwd", password);
		params.put("loginType", (String) param.get("loginType"));
		HttpUtil.doPostAsync(1, "login", params, new ResponseCallback() {
			@Override
			public void respond(String body, int statusCode, String msg) {
				// 登陆成功时保存账号并关闭登陆界面
				if (statusCode == HttpStatus.SC_OK) {
					context.getSharedPreferences("ninsw", Context.MODE_PRIVATE)
							.edit().putString("username", name)
							.putString("password", password).commit();
					loginDialog.dismiss();
				}
				listener.respond(body, statusCode, msg);
			}
		});
	}
}
