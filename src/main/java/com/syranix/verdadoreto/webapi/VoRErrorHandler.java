/*
 * Records details of a failed REST call for crash reporting, then hands the same error back to
 * Retrofit. Retrofit passes each failure to handleError. It writes the error kind and URL as
 * Crashlytics custom keys, adds keys that depend on the kind, writes one error log line and logs
 * the error as a non-fatal exception. The three private helpers are thin wrappers over the
 * Crashlytics static calls, and no state is kept between calls.
 */
package com.syranix.verdadoreto.webapi;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Header;

public class VoRErrorHandler implements ErrorHandler {

	/**
	 * Compared with the fully qualified class name of a NETWORK error's cause, to pick the "No
	 * Internet Connection." log line instead of the URL.
	 */
	private static final String RETROFIT_ERROR_NO_CONNECTION = "java.net.UnknownHostException";

	private static final String KEY_KIND = "Error_Kind";
	private static final String KEY_URL = "Error_Url";

	private static final String KEY_STATUS_CODE = "Error_Status_Code";
	private static final String KEY_RESPONSE_HEADERS = "Error_Response_Headers";

	private static final String KEY_CONV_EXCEPTION_MSSG = "Error_ConvException_Message";
	private static final String KEY_UNEX_EXCEPTION_MSSG = "Error_UnexException_Message";
	private static final String KEY_THROWABLE_CLASSNAME = "Error_Throwable_ClassName";

	public VoRErrorHandler() {
	}

	@Override
	public Throwable handleError(RetrofitError rError) {
		// Set only in the NETWORK case, so the no-connection check after the switch can only match
		// for network failures.
		String mClassName = null;

		sendCrashlyticsStringKey(KEY_KIND, rError.getKind().toString());

		sendCrashlyticsStringKey(KEY_URL, rError.getUrl());

		String headers = "";
		switch (rError.getKind()) {

		case NETWORK:

			/**
			 * Exception occurred because of connectivity problems. Inspect the
			 * underlying exceptions for more details.
			 */
			if (rError.getCause() != null && rError.getCause().getClass() != null) {

				mClassName = rError.getCause().getClass().getName();
				sendCrashlyticsStringKey(KEY_THROWABLE_CLASSNAME, mClassName);

			}

			break;

		case CONVERSION:

			/**
			 * Exception occurred because of error while converting response body
			 * to object. Inspect type & message to get more details about the error.
			 */

				if (rError.getResponse() != null){

					sendCrashlyticsIntKey(KEY_STATUS_CODE, rError.getResponse().getStatus());

					headers = "";
					// Each header's toString is appended and followed by " / ", so headers A and B
					// give "A / B / " with a trailing separator; an empty header list sends an
					// empty string.
					for (Header item: rError.getResponse().getHeaders()) {
						headers += item.toString() +" / ";
					}

					sendCrashlyticsStringKey(KEY_RESPONSE_HEADERS, headers);
				}


				sendCrashlyticsStringKey(KEY_CONV_EXCEPTION_MSSG, rError.getMessage());


			break;

		case HTTP:

			/**
			 * Non-200 HTTP response.
			 */

				if (rError.getResponse() != null){

					sendCrashlyticsIntKey(KEY_STATUS_CODE, rError.getResponse().getStatus());

					headers = "";
					for (Header item: rError.getResponse().getHeaders()) {
						headers += item.toString() +" / ";
					}

					sendCrashlyticsStringKey(KEY_RESPONSE_HEADERS, headers);
				}

			break;

		case UNEXPECTED:

			/**
			 * Internal library error. Inspect the wrapped exception for more information.
			 */

				sendCrashlyticsStringKey(KEY_UNEX_EXCEPTION_MSSG, rError.getMessage());

			break;

		default:

			break;

		}

		if (mClassName != null && mClassName.equals(RETROFIT_ERROR_NO_CONNECTION)) {

			sendCrashlyticsLog(Log.ERROR, "AppExpressErrorHandler", "No Internet Connection.");

		} else {

			sendCrashlyticsLog(Log.ERROR, "AppExpressErrorHandler", rError.getUrl());

		}

		// The keys and the log line are set first so they are already in place when the non-fatal
		// is recorded.
		Crashlytics.logException(rError);

		// Returning the same object leaves the error unchanged, so the caller's failure callback
		// gets the original RetrofitError rather than a wrapped one.
		return rError;
	}

	/*****************************************************************
	 * Crashlytics Helper method's
	 *****************************************************************/

	private void sendCrashlyticsLog(int priority, String tag, String msg) {

		Crashlytics.log(priority, tag, msg);

	}

	private void sendCrashlyticsStringKey(String key, String value) {

		Crashlytics.setString(key, value);

	}

	private void sendCrashlyticsIntKey(String key, int value) {

		Crashlytics.setInt(key, value);

	}

}
