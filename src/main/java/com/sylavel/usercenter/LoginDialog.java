package com.sylavel.usercenter;

import android.view.View;
import android.widget.EditText;

import com.sylavel.login.LoginPanel;
import com.sylavel.login.LoginRequest;
import com.sylavel.sdk.SDKEntry;
import com.sylavel.util.ResourceUtil;

import java.util.HashMap;

/**
 * 账号密码登陆界面
 */
public final class LoginDialog implements View.OnClickListener {

	private LoginPanel panel;
	private EditText accountView;
	private EditText passwordView;

	/**
	 * @param panel			登陆界面
	 * @param layoutId		布局id
	 */
	public LoginDialog(LoginPanel panel, int layoutId) {
		this.panel = panel;
		panel.setContentView(layoutId);
		accountView = (EditText) panel.findViewById(ResourceUtil.getId(
				panel.context, "et_account"));
		passwordView = (EditText) panel.findViewById(ResourceUtil.getId(
				panel.context, "et_password"));
		panel.findViewById(ResourceUtil.getId(panel.context, "btn_login"))
				.setOnClickListener(this);
	}

	/**
	 * 点击登陆按钮时登陆
	 */
	@Override
	public final void onClick(View v) {
		LoginRequest loginTask = new LoginRequest();
		SDKEntry.getSdkInstance().currentLogin = loginTask;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uname", accountView.getText().toString());
		param.put("pwd", passwordView.getText().toString());
		param.put("loginType", "1");
		param.put("loginDialog", panel);
		loginTask.login(param, panel.context, panel.loginListener);
	}
}
