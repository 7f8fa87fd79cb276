/*
 * Handles the answer to an account login request. An accepted envelope gets the caller's pr_info
 * and account type 1 and goes to the fragment's messageHandler as message 1001. A refusal, an HTTP
 * error or a transport failure instead shows a fresh LoginFragment and logs the reason.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class AccountLoginCallback implements Callback<ObjectBean<LoginBean>> {
    final AutoLoginFragment autoLoginFragment;
    private final String prInfo;

    AccountLoginCallback(AutoLoginFragment autoLoginFragment, String prInfo) {
        this.autoLoginFragment = autoLoginFragment;
        this.prInfo = prInfo;
    }

    public final void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        // A non-2xx status is routed into onFailure as an HttpException, so every failure path
        // ends on the same login screen.
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> data = response.body();
            // ret 0 means accepted; any other value carries the server's reason in msg, which is
            // shown as a toast before falling back.
            if (data.getRet() == 0) {
                data.data.setPrinfo(this.prInfo);
                data.data.setAccountType(1);
                Message msg = autoLoginFragment.messageHandler.obtainMessage();
                msg.obj = data.data;
                msg.what = 1001;
                autoLoginFragment.messageHandler.sendMessage(msg);
            } else {
                ToastUtil.show(autoLoginFragment.mContext, data.getMsg());
                showLoginFragment();
                autoLoginFragment.logger.warn(data.getMsg());
            }
        } else {
            onFailure(call, new retrofit2.HttpException(response));
        }
    }

    public final void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        showLoginFragment();
        autoLoginFragment.logger.error(t.getMessage());
    }

    private void showLoginFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FMT_EXTRAS", false);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        autoLoginFragment.replaceFragment(loginFragment, "LoginFragment");
    }
}
