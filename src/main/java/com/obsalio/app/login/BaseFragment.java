/*
 * Base for the login screens. On attach it keeps the host activity and builds a Retrofit
 * HttpService whose callbacks run on the main thread, and on view creation it calls initVariables
 * before initContentView. Subclasses share a reader for the saved tourist account and a helper
 * that swaps the screen in android.R.id.content.
 */
package com.obsalio.app.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obsalio.api.R;
import com.obsalio.data.Account;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mActivity;
	protected Context mContext;
	protected View mContentView;
	protected HttpService mHttpService;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		mContext = context;
		mHttpService = new Retrofit.Builder()
				.baseUrl(context.getString(R.string.sdk7477_server_url))
				.addConverterFactory(GsonConverterFactory.create())
				.callbackExecutor(new Handler(Looper.getMainLooper())::post)
				.build()
				.create(HttpService.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initVariables();
		return initContentView(inflater, container, savedInstanceState);
	}

	protected abstract void initVariables();

	protected abstract View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract boolean getBackPressed();

	/**
	 * Only works once a subclass has stored its root view in mContentView, which this class never
	 * assigns.
	 */
	protected View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	protected Account getTourist() {
		String json = mContext.getSharedPreferences("sdk7477", Context.MODE_PRIVATE).getString("tourist", null);
		// Gson returns null for a null string, so when no tourist was saved this gives null;
		// LoginHandler is what writes this key.
		return new Gson().fromJson(json, Account.class);
	}

	protected void replaceFragment(Fragment fragment, String tag) {
		if (isAdded()) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
		}
	}
}
