/*
 * Robolectric tests that run LoginActivity against an in-memory SignInServer on port 7477 with app
 * id 10001, started fresh before each test and stopped after it. Each case launches the activity
 * with a KEY_FMT_EXTRAS type and an optional "param1" account. It then pumps the main looper until
 * the activity finishes with a result or a screen with a given tag appears. The server's
 * failingPath and a restart with another key let tests force HTTP 500 answers and sign mismatches.
 */
package com.obsalio.app.login;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.obsalio.api.R;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.Account;
import com.obsalio.server.SignInServer;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private SignInServer server;

	@Before
	public void startServer() throws Exception {
		server = new SignInServer(7477, "10001", "obsalio-app-key");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Stops first so the new server can bind the same port; a key other than the app's makes every
	 * sign check fail.
	 */
	private void restartServer(String appKey) throws Exception {
		stopServer();
		server = new SignInServer(7477, "10001", appKey);
	}

	private static ActivityController<LoginActivity> start(int type, Account account) {
		return Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("KEY_FMT_EXTRAS", type).putExtra("param1", account)).setup();
	}

	/**
	 * Polls up to 150 times, idling the main looper and sleeping 20 ms each round, so about 3 s at
	 * most; server answers arrive from other threads and are posted to the main looper, which runs
	 * them only when idled here.
	 */
	private static boolean await(BooleanSupplier condition) {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(20_000_000);
		}
		return condition.getAsBoolean();
	}

	private static Account login(int type, Account account) {
		return result(start(type, account).get());
	}

	/**
	 * Waits for finish, requires RESULT_OK and returns the Account put under param1.
	 */
	private static Account result(Activity activity) {
		assertTrue(await(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return (Account) shadowOf(activity).getResultIntent().getSerializableExtra("param1");
	}

	private static void assertShown(String tag, Account account, int type) {
		Activity activity = start(type, account).get();
		assertTrue(await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null));
	}

	/**
	 * Swaps every occurrence of the token text in the JSON for "expired", so the token check
	 * rejects it, and sets the wanted type.
	 */
	private static LoginBean expired(Account account, int accountType) {
		String json = new Gson().toJson(account).replace(account.getAccessToken(), "expired");
		LoginBean bean = new Gson().fromJson(json, LoginBean.class);
		bean.setAccountType(accountType);
		return bean;
	}

	/**
	 * Calls the fragment's permission callback directly with request code 1, as if the system
	 * dialog had answered.
	 */
	private static void permissionResult(Activity activity, int grantResult) {
		activity.getFragmentManager().findFragmentById(android.R.id.content)
				.onRequestPermissionsResult(1, new String[] { READ_PHONE_STATE }, new int[] { grantResult });
	}

	private static void grantPhoneState() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
	}

	@Test
	public void autoLoginScreenShowsItsViewsAndBackClosesIt() {
		Activity activity = start(-1, null).get();
		assertNotNull(activity.findViewById(R.id.sdk7477_autoin_tv_acn));
		assertNotNull(activity.findViewById(R.id.sdk7477_autoin_tv_countdown));
		assertNotNull(activity.findViewById(R.id.sdk7477_autoin_btn_operat));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touristLoginMakesThenKeepsTheTourist() {
		Account tourist = login(2, null);
		assertEquals(2, tourist.getAccountType());
		Account again = login(2, null);
		// The same uid shows the saved tourist was reused; the server issues a fresh token on
		// every entry.
		assertEquals(tourist.getUid(), again.getUid());
		assertNotEquals(tourist.getAccessToken(), again.getAccessToken());
	}

	@Test
	public void touristLoginRefusedOrFailedShowsLoginSet() throws Exception {
		// With a different key the server answers ret 1, which must fall back to LoginSetFragment.
		restartServer("another key");
		assertShown("LoginSetFragment", null, 2);
		assertEquals("wrong appid or sign", ShadowToast.getTextOfLatestToast());
		// Now the same path answers HTTP 500, which must end on the same screen.
		server.failingPath = "/touristEnter";
		assertShown("LoginSetFragment", null, 2);
	}

	@Test
	public void validTokenEndsWithTheSameAccount() {
		Account tourist = login(2, null);
		assertEquals(tourist.getAccessToken(), login(-1, tourist).getAccessToken());
	}

	@Test
	public void expiredTouristLogsInAgain() {
		Account tourist = login(2, null);
		Account renewed = login(-1, expired(tourist, 2));
		assertEquals(tourist.getUid(), renewed.getUid());
		assertNotEquals(tourist.getAccessToken(), renewed.getAccessToken());
	}

	@Test
	public void expiredAccountLogsInWithItsPrInfo() {
		grantPhoneState();
		Account device = login(10, null);
		Account account = login(-1, expired(device, 1));
		assertEquals(1, account.getAccountType());
		assertEquals(device.getPrInfo(), account.getPrInfo());
	}

	@Test
	public void expiredTokenThatCannotLogInShowsLogin() {
		grantPhoneState();
		Account device = login(10, null);
		login(10, null); // the device logs in again with a new pr_info
		// The first device's pr_info no longer matches, so /login is refused.
		assertShown("LoginFragment", expired(device, 1), -1);
		assertEquals("wrong username or pr_info", ShadowToast.getTextOfLatestToast());
		assertShown("LoginFragment", expired(device, 3), -1);
		server.failingPath = "/login";
		assertShown("LoginFragment", expired(device, 1), -1);
		server.failingPath = "/checkToken";
		// A valid token whose check fails with HTTP 500 still ends on the login screen.
		assertShown("LoginFragment", device, -1);
	}

	@Test
	public void deviceLoginAsksForThePermissionFirst() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		Activity activity = start(10, null).get();
		// An activity started for result shows the permission request went out before any login.
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
		grantPhoneState();
		permissionResult(activity, PERMISSION_GRANTED);
		Account device = result(activity);
		assertEquals("a1b2", device.getUsername());
		assertEquals(Build.MODEL, device.getNickname());
		assertEquals(2, device.getAccountType());
		assertNotNull(device.getPrInfo());
	}

	@Test
	public void deviceLoginDeniedOrRefused() throws Exception {
		Activity activity = start(10, null).get();
		permissionResult(activity, PERMISSION_DENIED);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.sdk7477_device_not_permissions), ShadowToast.getTextOfLatestToast());
		grantPhoneState();
		restartServer("another key");
		assertShown("LoginSetFragment", null, 10);
		assertEquals("wrong appid or sign", ShadowToast.getTextOfLatestToast());
		server.failingPath = "/deviceLogin";
		assertShown("LoginSetFragment", null, 10);
	}

	@Test
	public void answerAfterLeavingDeliversNothing() {
		ActivityController<LoginActivity> controller;
		grantPhoneState();
		server.failingPath = "/deviceLogin";
		synchronized (server) { // the stand-in answers after the screens are gone
			// handle is a synchronized method on the server, so holding its monitor here keeps
			// both requests waiting until the activities are destroyed.
			controller = start(2, null).destroy();
			start(10, null).destroy();
		}
		// await runs its full 3 s and must still find no result.
		assertFalse(await(() -> shadowOf(controller.get()).getResultIntent() != null));
	}

	@Test
	public void signFollowsTheRule() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", "10001");
		params.put("uid_trial", "");
		// The empty key sorts before appid, so its pair leads the signed text.
		params.put("", "1");
		// md5 of "=1&appid=10001&uid_trial=k"
		assertEquals("edd48fb0eab7ced84bd8f046e0e46b33", Util.getSign(params, "k"));
	}
}
