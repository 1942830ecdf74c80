/*
 * Runs on the main thread and delivers each finished request to its callback. It then lowers the
 * pending count and tells the listener when no requests remain.
 */
package com.sylavel.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Http返回监听器
 * 
 */
final class ResponseHandler extends Handler {

	ResponseHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
         //收集服务器返回数据
		HttpUtil.ResponseResult result = (HttpUtil.ResponseResult) msg.obj;
		if (result.callback != null) {
			result.callback.respond(result.body, result.statusCode, result.message);
		}
		HttpUtil.pendingCount--;

		// The count is clamped back to zero, so a decrement past zero cannot carry over into the
		// next burst.
		if (HttpUtil.pendingCount <= 0 && HttpUtil.listener != null) {
			HttpUtil.listener.onRequestEnd();
			HttpUtil.pendingCount = 0;
		}
	}

}
