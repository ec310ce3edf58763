/*
 * Builds one shared Retrofit client for the web API and forwards calls to it. getInstance creates
 * the single instance on first use with the Context it is given. initRestAdapter wires a request
 * interceptor and VoRErrorHandler into the adapter. Each request method passes its referer, body
 * and callback straight to the generated service, so results and failures come back through the
 * callback after the error handler has run.
 */
package com.syranix.verdadoreto.webapi;

import android.content.Context;
import android.os.Build;

import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.interfaces.ApiSyranixService;
import com.syranix.verdadoreto.model.webapi.LoginRequest;
import com.syranix.verdadoreto.model.webapi.LoginResponse;
import com.syranix.verdadoreto.model.webapi.RefreshTokenRequest;
import com.syranix.verdadoreto.model.webapi.RefreshTokenResponse;
import com.syranix.verdadoreto.model.webapi.SuggestionAddRequest;
import com.syranix.verdadoreto.model.webapi.SuggestionAddResponse;
import com.syranix.verdadoreto.model.webapi.UserProfileRequest;
import com.syranix.verdadoreto.model.webapi.UserProfileResponse;
import com.syranix.verdadoreto.utils.Utils;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class WebApiHelper {

	/** The singleton instance */
	private static WebApiHelper instance;

	private RestAdapter restAdapter;
	private ApiSyranixService apiService;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the interceptor keeps
	 * the Context from that first call, and Contexts passed later are ignored.
	 */
	public static synchronized WebApiHelper getInstance(final Context mContext) {

		if (instance == null) {

			instance = new WebApiHelper(mContext);
		}

		return instance;
	}

	private WebApiHelper(final Context mContext) {
		initRestAdapter(mContext);
	}

	private void initRestAdapter(final Context mContext) {

		// Runs for every outgoing request, so the locale, user agent and token are read when each
		// request is sent, not when the adapter is built.
		RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				request.addHeader("Accept", "application/json");
				request.addHeader("Accept-Language", mContext.getResources().getConfiguration().locale.toString());
				// Produces "<app name and version> (<package>) Android/<SDK level> (<device
				// name>)"; for example, SDK level 23 gives an "Android/23" part.
				request.addHeader("User-Agent", Utils.getUAgentAppNameAndVersion(mContext, mContext.getResources().getString(R.string.app_name)) +
						" (" + mContext.getPackageName() + ")" +
						" Android/" + Build.VERSION.SDK_INT +
						" (" + Utils.getDeviceName() + ")");

				// The header is added only when a token exists and has not expired; otherwise the
				// request goes out with no Authorization header.
				if (StandAloneApp.getUserSession().getAccessToken() != null && !StandAloneApp.getUserSession().accessTokenExpired()) {

					request.addHeader("Authorization", Constants.API_PRE_TOKEN + StandAloneApp.getUserSession().getAccessToken());

				}

			}
		};

		restAdapter = new RestAdapter.Builder()
				// BASIC keeps auth headers and request bodies out of the log
				.setLogLevel(RestAdapter.LogLevel.BASIC)
				.setEndpoint("https://api.vendor.example")
				.setRequestInterceptor(requestInterceptor)
				.setErrorHandler(new VoRErrorHandler())
				.build();

		// Create an instance of the API service interface.
		apiService = restAdapter.create(ApiSyranixService.class);
	}

	/**
	 * The referer and body go to the service method unchanged, and the callback runs once the call
	 * succeeds or fails.
	 */
	public void requestLogin(String referer, LoginRequest body, Callback<LoginResponse> cb) {
		apiService.requestLogin(referer, body, cb);
	}

	public void requestRefreshToken(String referer, RefreshTokenRequest body, Callback<RefreshTokenResponse> cb) {
		apiService.requestRefreshToken(referer, body, cb);
	}

	public void requestUserProfile(String referer, UserProfileRequest body, Callback<UserProfileResponse> callback) {
		apiService.requestUserProfile(referer, body, callback);
	}

	public void requestSuggestionAdd(String referer, SuggestionAddRequest body, Callback<SuggestionAddResponse> callback) {
		apiService.requestSuggestionAdd(referer, body, callback);
	}

}
