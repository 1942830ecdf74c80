/*
 * Sends a raw string as a UTF-8 POST body on a pool thread and reports through the same
 * main-thread handler as the other requests. Unlike HttpRequestTask, it never passes a null body
 * to the callback.
 */
package com.sylavel.util;

import static com.sylavel.util.HttpUtil.mHandler;
import static com.sylavel.util.HttpUtil.readBody;

import android.os.Message;

import com.sylavel.util.HttpUtil.ResponseCallback;
import com.sylavel.util.HttpUtil.ResponseResult;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/***
 * 字符串内容的POST请求
 */
final class StringPostTask implements Runnable {
	/** 请求地址 */
	private String url;
	/** 请求内容 */
	private String body;
	/** 接口回调 */
	private ResponseCallback callback;

	StringPostTask(String url, String body, ResponseCallback callback) {
		this.url = url;
		this.body = body;
		this.callback = callback;
	}

	@Override
	public final void run() {
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
		// The content-type header is fixed; the body is sent exactly as supplied.
		httpPost.addHeader("Content-Type", "Application/Json");
		// 返回
		ResponseResult result = new ResponseResult();
		result.callback = callback;
		result.statusCode = -1;
		try {
			httpPost.setEntity(new StringEntity(body, HTTP.UTF_8));
            //进行连接
			HttpResponse httpResponse = httpClient.execute(httpPost);
			result.statusCode = httpResponse.getStatusLine().getStatusCode();
			// Non-200 responses leave body null here, so the default below is used.
			if (result.statusCode == HttpStatus.SC_OK) {
				//得到返回的字符串
				result.body = readBody(httpResponse);
			}

		} catch (Exception e) {
			result.message = e.getMessage();
		}
		// Closes this request's client, which is never reused, whether or not the request
		// succeeded.
		httpClient.getConnectionManager().shutdown();
		//回调
		Message msg = new Message();
		// Failures and non-200 replies deliver "{}", so callbacks parsing JSON always get an
		// object; statusCode and message still show the failure.
		if (result.body == null) {
			result.body = "{}";
		}
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

}
