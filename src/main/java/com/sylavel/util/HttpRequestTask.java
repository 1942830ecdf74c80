/*
 * Performs one blocking HTTP request on a pool thread and hands the outcome to the main-thread
 * handler as a ResponseResult. Type 1 sends the parameters as a UTF-8 form POST and also captures
 * the ci_session cookie. Any other type sends them as URL query parameters in a GET. Every path,
 * including failures, posts exactly one message, so the pending-request count in HttpUtil always
 * gets decremented.
 */
package com.sylavel.util;

import static com.sylavel.util.HttpUtil.mHandler;
import static com.sylavel.util.HttpUtil.readBody;

import android.net.Uri;
import android.os.Message;

import com.sylavel.util.HttpUtil.ResponseCallback;
import com.sylavel.util.HttpUtil.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

/**
 * HTTP请求封装类
 * 
 */
final class HttpRequestTask implements Runnable {

	/**
	 * 1 selects POST; every other value selects GET.
	 */
	private int requestType = 0;
	private ResponseCallback callback;
	private String url;
	private HashMap<String, String> params;

	HttpRequestTask(int requestType, String url, HashMap<String, String> params, ResponseCallback callback) {
		this.requestType = requestType;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}
	/**
	 *****  Runnable实现类  *******
	 */
	@Override
	public final void run() {
		if (requestType == 1) {
			List<BasicNameValuePair> newparams = new ArrayList<BasicNameValuePair>();
			// With null params the POST body is an empty form.
			if (params != null) {
				// 使用迭代器 取出 HashMap 的 key 与 value 再作为参数 添加到 list 中
				Iterator<String> iterator = params.keySet().iterator();
				String key = null;
				String value = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = params.get(key);
					newparams.add(new BasicNameValuePair(key, value));
				}
			}
			// This changes the shared default SSL socket factory, so it affects every client that
			// uses it, not just this request.
			SSLSocketFactory.getSocketFactory().setHostnameVerifier(
					new BrowserCompatHostnameVerifier());
			HttpPost httpPost = new HttpPost(url);
			HttpClient httpClient = new DefaultHttpClient();
			// 12000 ms applies only to establishing the connection; no read timeout is set.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			ResponseResult result = new ResponseResult();
			result.callback = callback;
			// -1 stays in place when no response arrives, so callbacks can tell a network failure
			// from an HTTP error code.
			result.statusCode = -1;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(newparams, HTTP.UTF_8));
				// 正式请求
				HttpResponse httpResponse = httpClient.execute(httpPost);
				result.statusCode = httpResponse.getStatusLine().getStatusCode();
				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				// Only the first Set-Cookie header is examined. For "a=1; ci_session=xyz; path=/"
				// the message becomes "ci_session=xyz", and with no trailing ';' it runs to the
				// end of the string.
				if (headers.length > 0) {
					String cookies = headers[0].getValue();
					int index = cookies.indexOf("ci_session");
					int index2 = cookies.indexOf(";", index);
					if (index >= 0) {
						result.message = cookies.substring(index, index2 < 0 ? cookies.length() : index2);
					}
				}
				// The body is read only on 200; for other codes it stays null and only the status
				// code is reported.
				if (result.statusCode == HttpStatus.SC_OK) {
					result.body = readBody(httpResponse);
				}
			} catch (Exception e) {
				// An exception replaces any cookie text already stored in message.
				result.message = e.getMessage();
			}
			// Each request makes its own client, so its connections are closed here whether or not
			// the request succeeded.
			httpClient.getConnectionManager().shutdown();
			Message msg = new Message();
			msg.obj = result;
			mHandler.sendMessage(msg);
		} else {
			Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
			if (params != null) {
				Iterator<String> iterator = params.keySet().iterator();
				String key = null;
				String value = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = params.get(key);
					urlBuilder.appendQueryParameter(key, value);
				}
			}
			SSLSocketFactory.getSocketFactory().setHostnameVerifier(
					new BrowserCompatHostnameVerifier());
			// Query values are encoded by the builder, so this only catches spaces left in the
			// original url text.
			HttpGet httpGet = new HttpGet(urlBuilder.toString().replace(" ",
					"%20"));
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
			httpGet.addHeader("Content-Type", "Application/Json");
			ResponseResult result = new ResponseResult();
			result.callback = callback;
			result.statusCode = -1;
			try {
				// 正式请求
				HttpResponse httpResponse = httpClient.execute(httpGet);
				result.statusCode = httpResponse.getStatusLine()
						.getStatusCode();
				if (result.statusCode == HttpStatus.SC_OK) {
					result.body = readBody(httpResponse);
				}
			} catch (Exception e) {
				result.message = e.getMessage();
			}
			httpClient.getConnectionManager().shutdown();
			Message msg = new Message();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

}
