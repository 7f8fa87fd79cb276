/*
 * Login screen whose content is a single TextView titled by getTitle, which subclasses override;
 * it never consumes back presses, so back closes the host activity.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalio.api.R;

public class LoginFragment extends BaseFragment {

	@Override
	protected void initVariables() {
	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(mContext);
		title.setText(getTitle());
		return title;
	}

	int getTitle() {
		return R.string.sdk7477_login_title;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}
}
