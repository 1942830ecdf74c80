package com.sylavel.sdk;

import static com.sylavel.util.HttpUtilTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.login.LoginPanel;
import com.sylavel.login.LoginRequest;
import com.sylavel.stub.SdkServer;
import com.sylavel.util.HttpUtil.ResponseCallback;
import com.sylavel.util.HttpUtilTest;
import com.sylavel.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public final class SDKEntryTest {

	private SdkServer server;
	private Activity activity;
	/** 游戏收到的登陆状态码 */
	private final List<Integer> statuses = new ArrayList<Integer>();
	private final ResponseCallback listener = (body, statusCode, msg) -> statuses.add(statusCode);

	@Before
	public void setUp() throws Exception {
		server = HttpUtilTest.startServer("alice:secret");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKEntry.getSdkInstance().currentLogin = null;
	}

	@After
	public void tearDown() {
		server.server.stop(0);
	}

	private SharedPreferences saved() {
		return activity.getSharedPreferences("ninsw", Context.MODE_PRIVATE);
	}

	private <T extends View> T view(Dialog dialog, String name) {
		return dialog.findViewById(ResourceUtil.getId(activity, name));
	}

	private Dialog quickLogin() {
		saved().edit().putString("username", "alice").putString("password", "secret").commit();
		SDKEntry.getSdkInstance().login(activity, listener);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstLoginSavesAccountOnlyWhenAccepted() throws Exception {
		SDKEntry.getSdkInstance().login(activity, listener);
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		this.<EditText>view(panel, "et_account").setText("alice");
		this.<EditText>view(panel, "et_password").setText("wrong");
		view(panel, "btn_login").performClick();
		await(statuses, 1);
		assertEquals(401, (int) statuses.get(0));
		assertTrue(panel.isShowing());
		assertFalse(saved().contains("username"));

		this.<EditText>view(panel, "et_password").setText("secret");
		view(panel, "btn_login").performClick();
		await(statuses, 2);
		assertEquals(200, (int) statuses.get(1));
		assertFalse(panel.isShowing());
		assertEquals("alice", saved().getString("username", null));
		assertEquals("secret", saved().getString("password", null));
		assertTrue(SDKEntry.getSdkInstance().currentLogin instanceof LoginRequest);
	}

	@Test
	public void quickLoginHoldsBackKeyThenLogsInWithSavedAccount() throws Exception {
		Dialog quick = quickLogin();
		assertEquals("alice", this.<TextView>view(quick, "tv_account_logining_tip").getText().toString());
		quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(quick.isShowing());

		await(statuses, 1);
		assertEquals(200, (int) statuses.get(0));
		assertFalse(quick.isShowing());
	}

	@Test
	public void switchUserShowsLoginDialogAndStopsAutoLogin() throws Exception {
		Dialog quick = quickLogin();
		view(quick, "tv_swtich_user").performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(quick.isShowing());
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel instanceof LoginPanel && panel.isShowing());
		assertNotNull(view(panel, "btn_login"));

		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		assertNull(SDKEntry.getSdkInstance().currentLogin);
		assertTrue(statuses.isEmpty());
	}
}
