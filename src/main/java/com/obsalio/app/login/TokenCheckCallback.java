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
    final AutoLoginFragment loginFragment;
    
    TokenCheckCallback(AutoLoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }
    
    public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> data = response.body();
            if (data.getRet() == 0) {
                Message msg = loginFragment.messageHandler.obtainMessage();
                msg.obj = loginFragment.userData;
                msg.what = 1000;
                loginFragment.messageHandler.sendMessage(msg);

            } else {
                switch (loginFragment.userData.getAccountType()) {
                case 2: // Request Tourist Login Again
                    loginFragment.touristLogin(loginFragment.touristUid);
                    break;

                case 1:
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appid", SDK7477.getInstance().getAppId(loginFragment.mContext));
                    params.put("username", loginFragment.username);
                    params.put("pr_info", loginFragment.prInfo);
                    params.put("", String.valueOf(System.currentTimeMillis()));
                    params.put("no_reg", "1");
                    params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(loginFragment.mContext)));
                    loginFragment.mHttpService.login(params).enqueue(new AccountLoginCallback(loginFragment, loginFragment.prInfo));

                    break;

                default:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_FMT_EXTRAS", false);
                    LoginFragment loginFragmentNew = new LoginFragment();
                    loginFragmentNew.setArguments(bundle);
                    loginFragment.replaceFragment(loginFragmentNew, "LoginFragment");
                    break;
                }
                loginFragment.logger.warn("token过期,账号类型" + loginFragment.userData.getAccountType());
                loginFragment.logger.warn(data.getMsg());
            }
        } else {
            onFailure(call, new retrofit2.HttpException(response));
        }
    }
    
    public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FMT_EXTRAS", false);
        LoginFragment loginFragmentNew = new LoginFragment();
        loginFragmentNew.setArguments(bundle);
        loginFragment.replaceFragment(loginFragmentNew, "LoginFragment");
        loginFragment.logger.error(t.getMessage());
    }
}
