/*
 * Same screen as LoginFragment with a different title string.
 */
package com.obsalio.app.login;

import com.obsalio.api.R;

public final class LoginSetFragment extends LoginFragment {

	@Override
	int getTitle() {
		return R.string.sdk7477_login_set_title;
	}
}
