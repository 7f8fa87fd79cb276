/*
 * Shows an automatic sign-in screen that picks one of three server login paths from the
 * "KEY_FMT_EXTRAS" argument and hands the result to a LoginHandler. initVariables must run before
 * initContentView, because the switch there reads loginType and userData. Each path builds a
 * parameter map with appid, a millisecond timestamp and a sign computed with the app key, then
 * enqueues a Retrofit call. The callback classes read this fragment's package-private fields
 * (username, prInfo, nickname, touristUid, userData, messageHandler, logger). Each callback either
 * posts a message to messageHandler or replaces this fragment with another login screen.
 */
package com.obsalio.app.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.data.Account;
import com.obsalio.handler.LoginHandler;
import com.obsalio.security.PrInfoGenerator;
import com.obsalio.util.DeviceUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.PermissionUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class AutoLoginFragment extends BaseFragment {

	/**
	 * Chosen path: 2 means tourist login and 10 means device login. Any other value, including -1
	 * when the argument is missing, means a token check of the stored account.
	 */
	private int loginType;

	private Button operateButton;
	private TextView accountText;
	TextView countdownText;
	
	/**
	 * The stored account passed in the arguments. TokenCheckCallback reads it again to pick a
	 * retry path by its account type.
	 */
	Account userData;
	String username, prInfo, nickname, touristUid;

	final Logger logger = Logger.getInstance();
	LoginHandler messageHandler;
	/**
	 * Shared by requestPermissions and onRequestPermissionsResult, so the result can be matched to
	 * the READ_PHONE_STATE request.
	 */
	private final int requestCode = 0x01;
	private CountDownTimer countDownTimer = new AutoLoginTimer(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		Bundle args = getArguments();
		if (args != null) {
			// A missing key yields -1, which falls to the default token-check branch.
			loginType = args.getInt("KEY_FMT_EXTRAS", -1);
			userData = (Account) args.getSerializable("param1");
		}
		messageHandler = new LoginHandler(mActivity, this);
		// Default display name. deviceLogin sets it again, and the token and tourist paths replace
		// it.
		nickname = Build.MODEL;
	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and its widgets are bound only once. The switch below sits outside
		// this check, so it starts a login every time this method runs.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_login_auto, container, false);
			
	        accountText = (TextView) findViewById(R.id.sdk7477_autoin_tv_acn);
	        countdownText = (TextView) findViewById(R.id.sdk7477_autoin_tv_countdown);
	        operateButton = (Button) findViewById(R.id.sdk7477_autoin_btn_operat);
	        operateButton.setOnClickListener(this);
		}
		// default is written first, but cases 2 and 10 are still matched before it. Without
		// userData the default branch sends no request and the screen stays as inflated.
		switch (loginType) {
		default:
			
			//User Token Auto Check
			if (userData != null) {
				touristUid = userData.getUid();
				String accessToken = userData.getAccessToken();
				username = userData.getUsername();
				prInfo = userData.getPrInfo();
				logger.debug(username);
				// Tourists are shown the tourist label and other accounts their username. nickname
				// keeps the server nickname for non-tourists.
				if (userData.isTourist()) {
					nickname = getString(R.string.sdk7477_tourist);
					accountText.setText(nickname);
				} else {
					nickname = userData.getNickname();
					accountText.setText(username);
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("appid", SDK7477.getInstance().getAppId(mContext));
				params.put("username", username);
				params.put("access_token", accessToken);
				// The current time is added before the sign is computed, so getSign receives it
				// with the other parameters.
				params.put("", String.valueOf(System.currentTimeMillis()));
				params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
				// TokenCheckCallback continues from here. A valid token posts userData as message
				// 1000; otherwise it retries by account type.
				mHttpService.checkToken(params).enqueue(new TokenCheckCallback(this));
			}
			break;
			
		case 2:
			userData = getTourist();
			// getTourist may return null. The uid then becomes an empty string and is still sent
			// to touristLogin.
			touristUid = userData == null ? "" : userData.getUid();
			nickname = getString(R.string.sdk7477_tourist);
			accountText.setText(nickname);
			touristLogin(touristUid);
			break;
			
		case 10:
			// Where runtime permissions apply, READ_PHONE_STATE must be granted first. The answer
			// arrives in onRequestPermissionsResult, which either calls deviceLogin or posts
			// message 1003.
			if (PermissionUtil.needsRuntimePermission()) {
				if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
						ToastUtil.show(mContext, "Please grant the permission this time");
					}
					requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, requestCode);
				} else {
					deviceLogin();
				}
			} else {
				deviceLogin();
			}
			break;
		}
        return mContentView;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// messageHandler is only set in initVariables, hence the null check.
		if (messageHandler != null) {
			messageHandler.release();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == this.requestCode) {
			getActivity();
		}
	}
	
	private void deviceLogin() {
		// The device id is tried in order: ANDROID_ID, then DeviceUtil.getDeviceId, then a value
		// built from build properties.
		String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceUtil.getDeviceId(mContext);
		}
		if (TextUtils.isEmpty(deviceId)) {
			// The expression starts with a String, so each length%10 is appended as a digit rather
			// than added. "35" plus 13 digits gives 15 characters; for example, a BOARD of
			// "msm8996" (7 chars) contributes the digit 7.
			deviceId = "35" + Build.BOARD.length()%10 + Build.BRAND.length()%10 + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
					+ Build.DISPLAY.length()%10 + Build.HOST.length()%10 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10
					+ Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + Build.TAGS.length()%10 + Build.TYPE.length()%10
					+ Build.USER.length()%10;
		}
		// The device id serves as the username and is shown in accountText.
		username = deviceId;

		// prInfo is passed straight to DeviceLoginCallback, which stamps it onto the returned
		// LoginBean.
		prInfo = PrInfoGenerator.generate("");

		nickname = Build.MODEL;
		accountText.setText(deviceId);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("username", deviceId);
		params.put("pr_info", prInfo);
		params.put("", String.valueOf(System.currentTimeMillis()));
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		mHttpService.deviceLogin(params).enqueue(new DeviceLoginCallback(this, prInfo));
	}
	
	/**
	 * Package-private so TokenCheckCallback can rerun it with touristUid when a tourist's token is
	 * rejected. The reply goes to TouristLoginCallback.
	 */
	final void touristLogin(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("uid_trial", uid);
		params.put("", String.valueOf(System.currentTimeMillis()));
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		mHttpService.touristEnter(params).enqueue(new TouristLoginCallback(this));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == this.requestCode) {
			// An empty grantResults array counts as a denial. It posts message 1003 with the
			// not-permitted text instead of logging in.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				deviceLogin();
			} else {
				Message msg = messageHandler.obtainMessage();
				msg.obj = getString(R.string.sdk7477_device_not_permissions);
				msg.what = 1003;
				messageHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}
}
