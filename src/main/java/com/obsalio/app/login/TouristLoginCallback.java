/*
 * Handles the reply to AutoLoginFragment.touristLogin, whether it came from the tourist branch or
 * as a retry from TokenCheckCallback. A ret of 0 marks the returned LoginBean as account type 2
 * and posts it to the fragment's LoginHandler as message 1001. Unlike DeviceLoginCallback, it adds
 * no arg1, prInfo or nickname. A server rejection shows its message as a toast and opens
 * LoginSetFragment; non-2xx statuses and transport failures open it too.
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

final class TouristLoginCallback implements Callback<ObjectBean<LoginBean>> {
    final AutoLoginFragment autoLoginFragment;
    
    TouristLoginCallback(AutoLoginFragment autoLoginFragment) {
        this.autoLoginFragment = autoLoginFragment;
    }
    
    public final void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> data = response.body();
            if (data.getRet() == 0) {
                LoginBean user = data.data;
                // Type 2 is the value TokenCheckCallback treats as a tourist account.
                user.setAccountType(2);
                Message msg = autoLoginFragment.messageHandler.obtainMessage();
                msg.obj = data.data;
                msg.what = 1001;
                autoLoginFragment.messageHandler.sendMessage(msg);
            } else {
                ToastUtil.show(autoLoginFragment.mContext, data.getMsg());
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_FMT_EXTRAS", false);
                LoginSetFragment loginSetFragment = new LoginSetFragment();
                loginSetFragment.setArguments(bundle);
                autoLoginFragment.replaceFragment(loginSetFragment, "LoginSetFragment");
                autoLoginFragment.logger.warn(data.getMsg());
            }
        } else {
            // Wrapping the non-2xx response in HttpException reuses onFailure's fallback screen.
            onFailure(call, new retrofit2.HttpException(response));
        }
    }
    
    public final void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FMT_EXTRAS", false);
        LoginSetFragment loginSetFragment = new LoginSetFragment();
        loginSetFragment.setArguments(bundle);
        autoLoginFragment.replaceFragment(loginSetFragment, "LoginSetFragment");
        autoLoginFragment.logger.error(t.getMessage());
    }
}
