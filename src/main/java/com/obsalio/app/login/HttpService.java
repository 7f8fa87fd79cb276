/*
 * Retrofit interface for four form-encoded POST endpoints relative to the base URL set in
 * BaseFragment; each sends the given map as form fields and answers with an ObjectBean envelope,
 * whose payload for checkToken is the empty DefaultBean.
 */
package com.obsalio.app.login;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface HttpService {

	@FormUrlEncoded
	@POST("checkToken")
	Call<ObjectBean<DefaultBean>> checkToken(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("login")
	Call<ObjectBean<LoginBean>> login(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("deviceLogin")
	Call<ObjectBean<LoginBean>> deviceLogin(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("touristEnter")
	Call<ObjectBean<LoginBean>> touristEnter(@FieldMap Map<String, String> params);
}
