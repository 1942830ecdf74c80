/*
 * Runs once on a Timer thread to close the quick-login dialog and start a password login with the
 * saved credentials, reporting to the login panel's listener. It also registers the new request as
 * the SDK's current login.
 */
package com.sylavel.usercenter;

import android.os.Looper;

import com.sylavel.login.LoginRequest;
import com.sylavel.sdk.SDKEntry;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * 自动登陆任务
 */
final class LoginTimerTask extends TimerTask {

	private QuickLoginDialog owner;

	LoginTimerTask(QuickLoginDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void run() {
		// Gives the timer thread its own Looper; this can only be done once per thread, which
		// holds because the task is scheduled once on a fresh Timer.
		Looper.prepare();
		owner.dialog.dismiss();
		owner.loginTask = new LoginRequest();
        
		SDKEntry.getSdkInstance().currentLogin = owner.loginTask;
		// 初始化对象
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uname", owner.name);
		param.put("pwd", owner.password);
		param.put("loginType", "1");
		param.put("loginDialog", owner.loginView);
		// 登陆
		owner.loginTask.login(param, owner.context, owner.loginView.loginListener);
		// Quitting before loop() lets loop() handle messages already queued and then return, so
		// the timer thread does not stay blocked.
		Looper.myLooper().quitSafely();
		Looper.loop();
	}

}
