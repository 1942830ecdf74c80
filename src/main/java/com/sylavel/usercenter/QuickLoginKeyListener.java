package com.sylavel.usercenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 自动登陆对话框的按键监听，等待自动登陆时屏蔽返回键
 */
final class QuickLoginKeyListener implements DialogInterface.OnKeyListener {

	private QuickLoginDialog owner;

	QuickLoginKeyListener(QuickLoginDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return owner.active && keyCode == KeyEvent.KEYCODE_BACK;
	}
}
