/*
 * Decides what follows the stored-account token check sent by AutoLoginFragment. When the server
 * returns ret 0, the fragment's stored Account is posted unchanged to the LoginHandler as message
 * 1000. Otherwise the account type chooses the retry. Type 2 repeats the tourist login with
 * touristUid, type 1 logs in again with the saved username and prInfo, and any other type opens
 * LoginFragment. HTTP errors and transport failures also open LoginFragment.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.os.Message;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class TokenCheckCallback implements Callback<ObjectBean<DefaultBean>> {
    final AutoLoginFragment autoLoginFragment;
    
    TokenCheckCallback(AutoLoginFragment autoLoginFragment) {
        this.autoLoginFragment = autoLoginFragment;
    }
    
    public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> data = response.body();
            if (data.getRet() == 0) {
                Message msg = autoLoginFragment.messageHandler.obtainMessage();
                // userData is non-null here, because the check is only enqueued when the fragment
                // had an account.
                msg.obj = autoLoginFragment.userData;
                msg.what = 1000;
                autoLoginFragment.messageHandler.sendMessage(msg);

            } else {
                // Example: a tourist account (type 2) with a rejected token calls touristLogin.
                // Its reply then goes to TouristLoginCallback rather than back here.
                switch (autoLoginFragment.userData.getAccountType()) {
                case 2: // Request Tourist Login Again
                    autoLoginFragment.touristLogin(autoLoginFragment.touristUid);
                    break;

                case 1:
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appid", SDK7477.getInstance().getAppId(autoLoginFragment.mContext));
                    params.put("username", autoLoginFragment.username);
                    params.put("pr_info", autoLoginFragment.prInfo);
                    params.put("", String.valueOf(System.currentTimeMillis()));
                    // no_reg is set to "1" before the sign is computed, so getSign receives it.
                    // The reply is handled by AccountLoginCallback with the same prInfo.
                    params.put("no_reg", "1");
                    params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(autoLoginFragment.mContext)));
                    autoLoginFragment.mHttpService.login(params).enqueue(new AccountLoginCallback(autoLoginFragment, autoLoginFragment.prInfo));

                    break;

                default:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_FMT_EXTRAS", false);
                    LoginFragment loginFragment = new LoginFragment();
                    loginFragment.setArguments(bundle);
                    autoLoginFragment.replaceFragment(loginFragment, "LoginFragment");
                    break;
                }
                // Both warnings are logged for every non-zero ret, whichever branch ran. By then
                // the retry has already been enqueued or the screen replaced.
                autoLoginFragment.logger.warn("token过期,账号类型" + autoLoginFragment.userData.getAccountType());
                autoLoginFragment.logger.warn(data.getMsg());
            }
        } else {
            onFailure(call, new retrofit2.HttpException(response));
        }
    }
    
    public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FMT_EXTRAS", false);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        // Unlike the device and tourist callbacks, failures here fall back to LoginFragment, not
        // LoginSetFragment.
        autoLoginFragment.replaceFragment(loginFragment, "LoginFragment");
        autoLoginFragment.logger.error(t.getMessage());
    }
}
