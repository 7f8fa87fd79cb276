/*
 * Main-thread handler that ends the login flow. Messages 1000 and 1001 carry an Account, which is
 * saved as JSON under "tourist" when it is a tourist, then returned as "param1" with RESULT_OK
 * before the activity finishes. 1003 shows its String as a toast, and other codes are ignored.
 */
package com.obsalio.handler;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.obsalio.data.Account;
import com.obsalio.util.ToastUtil;

public final class LoginHandler extends Handler {

	private Activity activity;

	public LoginHandler(Activity activity, Fragment fragment) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1000:
		case 1001:
			Account account = (Account) msg.obj;
			if (account.isTourist()) {
				activity.getSharedPreferences("sdk7477", Context.MODE_PRIVATE).edit()
						.putString("tourist", new Gson().toJson(account)).apply();
			}
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("param1", account));
			activity.finish();
			break;
		case 1003:
			ToastUtil.show(activity, (String) msg.obj);
			break;
		}
	}

	/**
	 * Drops pending messages and the activity, so any message that still arrives does nothing.
	 */
	public void release() {
		removeCallbacksAndMessages(null);
		activity = null;
	}
}
