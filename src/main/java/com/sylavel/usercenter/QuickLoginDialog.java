/*
 * Shows a small dialog with the remembered user name, then logs in automatically after 1.5 seconds
 * unless the user taps "switch user". The constructor builds the dialog, reads the saved name and
 * password, and schedules a LoginTimerTask. That task reads this object's package-visible fields,
 * so they must be set before the timer fires. Tapping switch user cancels the timer and opens the
 * full login dialog instead.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylavel.login.LoginCallback;
import com.sylavel.login.LoginPanel;
import com.sylavel.util.ResourceUtil;

import java.util.Timer;

/**
 * 自动登陆的对话框
 */
public final class QuickLoginDialog implements View.OnClickListener {
	
	/**
	 * Set true when the dialog is built and false once the user switches account.
	 */
	boolean active = false;
	Dialog dialog;
	private TextView switchUserView;
	private TextView tipView;
	Context context;
	LoginPanel loginView;
	private Timer timer;
	String name;
	String password;
	LoginCallback loginTask;
	
	//对话框按键监听事件
	private DialogInterface.OnKeyListener keyListener = new QuickLoginKeyListener(this);

	/**
	 * @param panel			登陆界面
	 * @param resId			布局id
	 */
	public QuickLoginDialog(LoginPanel panel, int resId) {
		context = panel.context;
		this.loginView = panel;
		// 创建对话框
		dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"quick_login_dialog"));
		dialog.setContentView(resId);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		// Moves the dialog up by 30% of the display height, e.g. a 1920-pixel-high display gives y
		// = -576.
		lp.y = -(int) (display.getHeight() * 0.3);
		window.setAttributes(lp);

		SharedPreferences preferences = context.getSharedPreferences(
				"ninsw", Context.MODE_PRIVATE);
		// Missing entries come back as empty strings, and the timer still fires and logs in with
		// them.
		name = preferences.getString("username", "");
		password = preferences.getString("password", "");

		active = true;
		switchUserView = (TextView) dialog.findViewById(ResourceUtil.getId(
				context, "tv_swtich_user"));

		switchUserView.setOnClickListener(this);
		tipView = (TextView) dialog.findViewById(ResourceUtil.getId(context,
				"tv_account_logining_tip"));
		tipView.setText(name);
		dialog.show();
		dialog.setOnKeyListener(keyListener);
		/**
		 * 1.5s后关闭对话框并自动登陆
		 */
		timer = new Timer();
		// The task runs once, 1500 ms from now, on the Timer's own thread.
		timer.schedule(new LoginTimerTask(this), 1500);

	}

	/**
	 * 点击切换用户时关闭对话框并打开登陆界面
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(context, "tv_swtich_user")) {
			// Cancelling first keeps the pending auto-login from running; a task that has already
			// started is not stopped.
			timer.cancel();
			active = false;
			dialog.dismiss();
			// The new dialog object is not kept; only its construction is needed before the panel
			// is shown.
			new LoginDialog(loginView, ResourceUtil
					.getLayoutId(context, "sylavel_login_dialog"));
			loginView.show();
		}
	}
}
