package com.syranix.verdadoreto.app;

import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.verdadoreto.model.UserProfile;
import com.syranix.verdadoreto.model.webapi.LoginRequest;
import com.syranix.verdadoreto.model.webapi.LoginResponse;
import com.syranix.verdadoreto.model.webapi.RefreshTokenRequest;
import com.syranix.verdadoreto.model.webapi.RefreshTokenResponse;
import com.syranix.verdadoreto.model.webapi.UserProfileRequest;
import com.syranix.verdadoreto.model.webapi.UserProfileResponse;
import com.syranix.verdadoreto.utils.Utils;
import com.syranix.verdadoreto.webapi.WebApiHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Mantiene información relativa a la sesión del usuario (tokens y perfil).
 */
public class UserSession {

	/**
	 * Session state. persistSession writes all four fields together and the constructor reads them
	 * back.
	 */
	private String accessToken;
	private String refreshToken;
	/**
	 * Expiry in Unix seconds. 0 means there is none, and accessTokenExpired treats 0 as expired.
	 */
	private long accessTokenExpiration;
	private UserProfile currentUserProfile;

	public UserSession() {
		
		// Rebuilds the session from preferences. The profile is recreated only when a user id was
		// stored; without one, isOpened stays false.
		SharedPreferences appPreferences = StandAloneApp.getInstance().getPreferences();
		this.accessToken = appPreferences.getString("SYRANIX_USER_SESSION_ACCESS_TOKEN", null);
		this.refreshToken = appPreferences.getString("SYRANIX_USER_SESSION_REFRESH_TOKEN", null);
		this.accessTokenExpiration = appPreferences.getLong("SYRANIX_USER_SESSION_ACCESS_TOKEN_EXP", 0L);

		String currentUserId = appPreferences.getString("SYRANIX_USER_SESSION_USER_ID", null);
		String currentUserNick = appPreferences.getString("SYRANIX_USER_SESSION_USER_NICK", null);
		String currentUserPic = appPreferences.getString("SYRANIX_USER_SESSION_USER_PIC", null);
		if (currentUserId != null) {
			this.currentUserProfile = new UserProfile();
			this.currentUserProfile.id = currentUserId;
			this.currentUserProfile.nick = currentUserNick;
			this.currentUserProfile.pictureUrl = currentUserPic;
		}
	}


	public UserProfile getUser() {
		return currentUserProfile;
	}

	/**
	 * Indica que la sesión está activa, efectuada un login previo.
	 */
	public boolean isOpened() {
		// This checks only that the values are present, not expiry. Use isActive when a valid
		// access token is needed.
		return (this.currentUserProfile != null && this.accessToken != null && this.refreshToken != null);
	}

	public boolean isActive() {
		return isOpened() && !accessTokenExpired();
	}

	public boolean accessTokenExpired() {
		// Milliseconds are converted to seconds to match the stored expiry. An expiry equal to the
		// current second already counts as expired.
		long currentUnix = Utils.getCurrentTimeStamp().getTime() / 1000;
		return this.accessTokenExpiration <= currentUnix;
	}

	public String getAccessToken() {
		return this.accessToken;
	}

	/**
	 * Lanza la petición al WebServer para realizar el login y guarda los datos
	 * recibidos (AccessToken, refresh token, datos user) en el objeto
	 * UserSession. Acepta señales "success" y "failure" para informar del
	 * resultado de la petición al módulo/fragment invocador.
	 *
	 * @param loginType
	 * @param username
	 * @param password
	 * @param callback
	 */
	public void openSession(String loginType, String username, String password,
	                        final UserSessionOpenCallback callback) {

		// The tokens are only held in memory until the profile request succeeds. If that request
		// fails, the fields keep the new tokens but nothing is persisted.
		final LoginRequest loginRequest = new LoginRequest("syranix-android", "password", username, password, loginType);

		WebApiHelper.getInstance(StandAloneApp.getContext()).requestLogin("openSession", loginRequest, new Callback<LoginResponse>() {

			@Override
			public void failure(RetrofitError error) {
				Crashlytics.log("Fallo en requestLogin (UserSession.openSession())");
				if (callback != null) {
					callback.failure(error);
				}
			}

			@Override
			public void success(LoginResponse data, Response response) {
				accessToken = data.getAccess_token();
				refreshToken = data.getRefresh_token();
				long currentUnix = Utils.getCurrentTimeStamp().getTime() / 1000;
				// For example, a login at 1000 s with expires_in 3600 stores 4570, so the token is
				// treated as expired 30 s early.
				accessTokenExpiration = currentUnix + data.getExpires_in() - 30;  // Resto unos segundos, por colchón
				// This runs after the token fields are assigned. The caller's callback fires only
				// when this second request succeeds or fails.
				getCurrentUserProfile(callback);
			}
		});
	}

	/**
	 * Lanza la petición al WebServer para recuperar los datos del perfil del
	 * usuario actual.
	 *
	 * @param callback
	 */
	private void getCurrentUserProfile(final UserSessionOpenCallback callback) {

		UserProfileRequest userProfileRequest = new UserProfileRequest(null);
		WebApiHelper.getInstance(StandAloneApp.getContext()).requestUserProfile("getCurrentUserProfile", userProfileRequest, new Callback<UserProfileResponse>() {

			@Override
			public void failure(RetrofitError error) {
				Crashlytics.log("Fallo en requestUserProfile (UserSession.getCurrentUserProfile())");
				if (callback != null) {
					callback.failure(error);
				}
			}

			@Override
			public void success(UserProfileResponse data, Response response) {

				currentUserProfile = new UserProfile();

				currentUserProfile.id = data.getId();
				currentUserProfile.nick = data.getNick();
				currentUserProfile.pictureUrl = data.getPictureUrl();

				// The stored session is written only after both login steps succeed, with the
				// tokens and the profile together.
				persistSession();

				if (callback != null) {
					callback.success(currentUserProfile);
				}
			}
		});
	}

	/**
	 * Effectúa la persistencia de los datos de la sesión en el almacén de
	 * preferencias del móvil.
	 */
	public void persistSession() {

		SharedPreferences appPreferences = StandAloneApp.getInstance().getPreferences();
		SharedPreferences.Editor editSharedPrefs = appPreferences.edit();
		editSharedPrefs.putString("SYRANIX_USER_SESSION_ACCESS_TOKEN", this.accessToken);
		editSharedPrefs.putString("SYRANIX_USER_SESSION_REFRESH_TOKEN", this.refreshToken);
		editSharedPrefs.putLong("SYRANIX_USER_SESSION_ACCESS_TOKEN_EXP", this.accessTokenExpiration);
		if (currentUserProfile != null) {
			editSharedPrefs.putString("SYRANIX_USER_SESSION_USER_ID", this.currentUserProfile.id);
			editSharedPrefs.putString("SYRANIX_USER_SESSION_USER_NICK", this.currentUserProfile.nick);
			editSharedPrefs.putString("SYRANIX_USER_SESSION_USER_PIC", this.currentUserProfile.pictureUrl);
		} else {
			// Storing null under the profile keys makes the constructor skip rebuilding a profile
			// on the next start.
			editSharedPrefs.putString("SYRANIX_USER_SESSION_USER_ID", null);
			editSharedPrefs.putString("SYRANIX_USER_SESSION_USER_NICK", null);
			editSharedPrefs.putString("SYRANIX_USER_SESSION_USER_PIC", null);
		}
		// commit writes synchronously on the calling thread.
		editSharedPrefs.commit();
	}

	/**
	 * Si la sesión está inactiva y tenemos un refresh token válido, se
	 * recuperan los datos de la sesión de las preferencias efectuando una
	 * petición 'Refresh' al servidor
	 */
	public void restoreSession(final UserSessionOpenCallback callback) {

		// Only a session that is open but expired is refreshed. In every other case no request is
		// made and the callback is never called.
		if (isOpened() && !isActive()) {

			final RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest("refresh_token", "syranix-android", refreshToken);

			WebApiHelper.getInstance(StandAloneApp.getContext()).requestRefreshToken("restoreSession",
					refreshTokenRequest, new Callback<RefreshTokenResponse>() {

						@Override
						public void failure(RetrofitError error) {
							
							Crashlytics.log("Fallo en requestRefreshToken (UserSession.restoreSession())");
														
							if (error != null ) {
								// Only this exact message drops the stored session. Other failures
								// keep the refresh token so a later call can retry.
								if ("400 invalid_grant".equals(error.getMessage()))
								{
									clearSession();
								}
							}
							
							if (callback != null) {
								callback.failure(error);
							}

						}

						@Override
						public void success(RefreshTokenResponse data, Response response) {

							// Only the access token is replaced; the same refresh token is kept.
							accessToken = data.getAccess_token();
							long currentUnix = Utils.getCurrentTimeStamp().getTime() / 1000;
							accessTokenExpiration = currentUnix + data.getExpires_in() - 30; // Resto unos segundos, por colchón
							persistSession();
							if (callback != null) {
								callback.success(currentUserProfile);
							}
						}
					});
		}
	}

	/**
	 * Elimina el token de sesión del almacenamiento de preferencias del
	 * móvil y del objeto de sesión del usuario.
	 */
	public void clearSession() {
		accessToken = null;
		refreshToken = null;
		accessTokenExpiration = 0L;
		currentUserProfile = null;
		// Persisting the cleared fields also empties the stored session, so a new UserSession
		// starts closed.
		persistSession();
	}

	/**** Comprobaciones sobre usarios y suscripciones ******/
	/**
	 * Indica si el usuario activo es propietario de la colección recibida como parámetro.
	 * @param col
	 * @return boolean
	 */
	public boolean userIsOwner(Collection col) {
		// Returns false when there is no user, no user id, no collection or no owner.
		return getUser() != null && getUser().id != null && col != null && col.getOwner() != null && getUser().id.equals(col.getOwner().getId());
	}

	/**
	 * Indica si el usuario activo está suscrito a la colección recibida como parámetro.
	 * @param col
	 * @return boolean
	 */
	public boolean userIsSubscribed(Collection col)  {
		// col must not be null. userIsOwner returns false for null, and then isLocal is called on
		// it.
		return userIsOwner(col) || col.isLocal();
	}


	/**
	 * Used by openSession and restoreSession. failure receives the RetrofitError as a
	 * RuntimeException.
	 */
	public  interface UserSessionOpenCallback	{
		void success(UserProfile user);
		void failure(RuntimeException error);
	}

}
