/*
 * Hosts AutoLoginFragment, given the launching intent's extras, in android.R.id.content.
 */
package com.obsalio.app.login;

import android.app.Activity;
import android.os.Bundle;

public final class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AutoLoginFragment fragment = new AutoLoginFragment();
		fragment.setArguments(getIntent().getExtras());
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		// Any fragment there must extend BaseFragment; when it returns true the back press is
		// consumed, otherwise the activity closes as usual.
		BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentById(android.R.id.content);
		if (fragment == null || !fragment.getBackPressed()) {
			super.onBackPressed();
		}
	}
}
