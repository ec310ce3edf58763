/*
 * Retrofit 1 declaration of four POST calls to the remote API: login, token refresh, user profile
 * and adding a suggestion. Each method sends a Referer header with the request object as the body
 * and returns nothing. Retrofit delivers the converted response, or the failure, asynchronously to
 * the given Callback. Paths are relative to whatever endpoint the adapter that builds this service
 * is configured with.
 */
package com.syranix.verdadoreto.interfaces;

import com.syranix.verdadoreto.model.webapi.LoginRequest;
import com.syranix.verdadoreto.model.webapi.LoginResponse;
import com.syranix.verdadoreto.model.webapi.RefreshTokenRequest;
import com.syranix.verdadoreto.model.webapi.RefreshTokenResponse;
import com.syranix.verdadoreto.model.webapi.SuggestionAddRequest;
import com.syranix.verdadoreto.model.webapi.SuggestionAddResponse;
import com.syranix.verdadoreto.model.webapi.UserProfileRequest;
import com.syranix.verdadoreto.model.webapi.UserProfileResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

public interface ApiSyranixService {
	
	@POST("/oauth")
	public void requestLogin(@Header("Referer") String referer, @Body LoginRequest request, Callback<LoginResponse> cb);
	
	/**
	 * Uses the same /oauth path as requestLogin; only the request body and response types differ.
	 */
	@POST("/oauth")
	public void requestRefreshToken(@Header("Referer") String referer, @Body RefreshTokenRequest request, Callback<RefreshTokenResponse> cb);
	
	@POST("/v2/user/profile")
	public void requestUserProfile(@Header("Referer") String referer, @Body UserProfileRequest request, Callback<UserProfileResponse> cb);
	
	@POST("/v2/collection/suggest")
	public void requestSuggestionAdd(@Header("Referer") String referer, @Body SuggestionAddRequest request, Callback<SuggestionAddResponse> cb);

}
