/*
 * Entry point for asynchronous HTTP calls. Requests are queued on a five-thread pool, and results
 * come back to callbacks on the main thread through ResponseHandler. pendingCount counts requests
 * that have not been delivered yet: it is incremented here and decremented by the handler. The
 * optional listener is told when the count leaves zero and when it returns to zero. readBody is
 * shared by both request task types.
 */
package com.sylavel.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工作类
 * 
 */
public final class HttpUtil {

	/**
	 * 请求结果回调接口
	 * 
	 */
	public interface ResponseCallback {
		void respond(String body, int statusCode, String msg);
	}
	/**
	 * 请求状态监听类
	 * 
	 */
	public interface RequestStateListener {
		void onRequestBegin();
		void onRequestEnd();
	}
	/**
	 * POST增加包名参数
	 * @param post					1为POST请求，其他为GET请求
	 * @param subPath				上传的地址
	 * @param params				携带的参数
	 * @param callback				回调接口
	 */
	public static void doPostAsync(int post, String subPath,
			HashMap<String, String> params,
			ResponseCallback callback) {
		// Both branches build the same url; they differ only in whether package_code is added to
		// the parameters.
		String url = null;
		/**
		 * 拼接URL
		 */
		if (Utils.getTextIsNull(SdkConfig.packageCode)) {

			url = SdkConfig.serverUrl
					+ subPath;

		} else {
			//增加参数包名
			if (params == null) {
				// A null map is replaced so package_code can still be sent; a map supplied by the
				// caller is changed in place.
				params = new HashMap<String, String>();
			}
			params.put("package_code", SdkConfig.packageCode);
			url = SdkConfig.serverUrl + subPath;
		}
		/**
		 * 第一个请求开始时通知监听器
		 */
		if (pendingCount == 0 && listener != null) {
			// Only the first request in a burst triggers onRequestBegin; later ones just raise the
			// count.
			listener.onRequestBegin();
		}

		pendingCount++;
		//运行线程池
		executor.execute(new HttpRequestTask(post, url, params, callback));
	}
	
	/**
	 * POST提交字符串内容
	 * @param url			请求地址
	 * @param content		内容
	 * @param callback		回调接口
	 */
	public static void doPostStringAynsc(String url, String content,
			ResponseCallback callback) {

		if (pendingCount == 0 && listener != null) {
			listener.onRequestBegin();
		}
		pendingCount++;
		executor.execute(new StringPostTask(url, content, callback));
	}

	/**
	 * At most five requests run at the same time; any extra requests wait in the pool's queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * 请求发送状态监听器
	 */
	static RequestStateListener listener;
	/**
	 * 未完成的请求数
	 */
	static int pendingCount = 0;
	/**
	 * UI线程消息队列接收器
	 */
	static Handler mHandler = new ResponseHandler(Looper.getMainLooper());
	/**
	 * 读取响应内容并替换转义字符
	 * @param response		响应
	 * @return				响应内容
	 * @throws IOException
	 */
	static String readBody(HttpResponse response) throws IOException {
		return  EntityUtils.toString(response.getEntity(), "utf-8").replace("\\u0026nbsp;", " ").replace("\\u003cbr\\u003e", "\n").replace("\\u0026quot;", "\\\"").replace("\\u0026amp;", "\\u0026");
	}

	/******************  注册请求状态监听器 ********************/

	public static void registRequestStateListener(RequestStateListener l) {
		// Only one listener is kept; registering another replaces the previous one.
		listener = l;
	}

	/********************* 解除请求状态监听器 ********************/
	public static void unRegistRequestStateListener() {
		listener = null;
	}
	/**
	 * 保持HttpResponse返回的解析
	 */
	static final class ResponseResult {
		ResponseCallback callback;
		String body;
		int statusCode;
		String message;
	}

}
