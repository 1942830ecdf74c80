package com.sylavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sylavel.stub.SdkServer;
import com.sylavel.util.HttpUtil.RequestStateListener;
import com.sylavel.util.HttpUtil.ResponseCallback;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public final class HttpUtilTest {

	private SdkServer server;
	/** 收到的应答：body、statusCode、msg */
	private final List<Object[]> answers = new ArrayList<Object[]>();
	private final ResponseCallback recorder = (body, statusCode, msg) ->
			answers.add(new Object[] { body, statusCode, msg });
	private int begins;
	private int ends;

	/** 启动替身服务器并让SDK指向它 */
	public static SdkServer startServer(String... accounts) throws IOException {
		SdkServer server = new SdkServer(0, accounts);
		SdkConfig.serverUrl = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/";
		return server;
	}

	/** 运行主线程消息，直到收到count个应答 */
	public static void await(List<?> answers, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (answers.size() < count && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(count, answers.size());
	}

	@Before
	public void setUp() throws IOException {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.server.stop(0);
		SdkConfig.packageCode = null;
		HttpUtil.unRegistRequestStateListener();
	}

	private HashMap<String, String> params() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("k", "v 1");
		return params;
	}

	@Test
	public void formPostSendsParamsAndHandsOnSession() throws Exception {
		HttpUtil.doPostAsync(1, "echo", params(), recorder);
		await(answers, 1);
		assertEquals(200, answers.get(0)[1]);
		assertTrue(((String) answers.get(0)[0]).startsWith(
				"{\"method\":\"POST\",\"path\":\"/echo\",\"params\":{\"k\":\"v 1\"}"));
		assertTrue(((String) answers.get(0)[2]).matches("ci_session=[-0-9a-f]{36}"));

		SdkConfig.packageCode = "game7";
		HttpUtil.doPostAsync(1, "echo", params(), recorder);
		await(answers, 2);
		assertTrue(((String) answers.get(1)[0]).contains(
				"\"params\":{\"k\":\"v 1\",\"package_code\":\"game7\"}"));

		HttpUtil.doPostAsync(1, "echo", null, recorder);
		await(answers, 3);
		assertTrue(((String) answers.get(2)[0]).contains("\"params\":{\"package_code\":\"game7\"}"));
	}

	@Test
	public void getSendsParamsInQuery() throws Exception {
		HttpUtil.doPostAsync(0, "echo", params(), recorder);
		await(answers, 1);
		assertEquals(200, answers.get(0)[1]);
		assertEquals("{\"method\":\"GET\",\"path\":\"/echo\",\"params\":{\"k\":\"v 1\"},\"body\":\"\"}",
				answers.get(0)[0]);
	}

	@Test
	public void stringPostSendsContent() throws Exception {
		HttpUtil.doPostStringAynsc(SdkConfig.serverUrl + "echo", "{\"a\":\"中\"}", recorder);
		await(answers, 1);
		assertEquals(200, answers.get(0)[1]);
		assertEquals(server.lastEcho, answers.get(0)[0]);
		assertTrue(server.lastEcho.endsWith("\"body\":\"{\\\"a\\\":\\\"中\\\"}\"}"));
	}

	@Test
	public void listenerSeesOneBeginAndOneEndForOverlappingRequests() throws Exception {
		HttpUtil.registRequestStateListener(new RequestStateListener() {
			@Override
			public void onRequestBegin() {
				begins++;
			}

			@Override
			public void onRequestEnd() {
				ends++;
			}
		});
		HttpUtil.doPostAsync(1, "a", params(), recorder);
		HttpUtil.doPostStringAynsc(SdkConfig.serverUrl + "b", "x", recorder);
		await(answers, 2);
		assertEquals(1, begins);
		assertEquals(1, ends);

		HttpUtil.unRegistRequestStateListener();
		HttpUtil.doPostAsync(0, "c", params(), recorder);
		await(answers, 3);
		assertEquals(1, begins);
		assertEquals(1, ends);
	}

	@Test
	public void unreachableServerGivesMinusOneAndMessage() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		SdkConfig.serverUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		HttpUtil.doPostAsync(1, "a", params(), recorder);
		HttpUtil.doPostAsync(0, "a", params(), recorder);
		HttpUtil.doPostStringAynsc(SdkConfig.serverUrl + "a", "x", recorder);
		await(answers, 3);
		for (Object[] answer : answers) {
			assertEquals(-1, answer[1]);
			assertNotNull(answer[2]);
		}
	}
}
