package com.lorvotor.framework.lorvotor_http;

import android.os.Bundle;

import com.lorvotor.framework.data.AbstractBaseModel;
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb;

/**
 * Outcomes of an AbstractBaseRequest, called on the main thread (onSendRequest on the sender's).
 * Exactly one outcome follows each send, except that onParseError may come just before
 * onFailedToGetResponse (see AbstractBaseRequest.onParseError).
 */
public interface RequestInterface {

	void onSendRequest();

	/**
	 * A 2xx answer with a body. The bundle is null.
	 */
	void onGetResponse(String response, Verb verb, int requestType, String url, Bundle bundle);

	/**
	 * A 2xx answer with no body (or 204).
	 */
	void onNoContentReceived(int requestType);

	/**
	 * 401 for a request sent without a token.
	 */
	void onLoginInvalid(String failedResponse, int requestType);

	/**
	 * 401 for a request sent with a token.
	 */
	void onTokenExpired();

	/**
	 * 403.
	 */
	void onPermissionRequired();

	/**
	 * 422.
	 */
	void onUnprocessableEntity(String responseBody);

	/**
	 * 500.
	 */
	void onInternalServerError(int statusCode, String responseBody, int requestType);

	/**
	 * 503.
	 */
	void onServiceUnavailable(int statusCode, String responseBody);

	/**
	 * The connection or the answer timed out.
	 */
	void onConnectionTimeOut(int requestType);

	/**
	 * The body of another failed answer, when the request asks for it to be passed on.
	 */
	void onParseError(int statusCode, String responseBody, Verb verb, int requestType);

	/**
	 * For an error answer read into a model; AbstractBaseRequest defines no error model and never
	 * calls it.
	 */
	void onErrorModelFound(int statusCode, int requestType, AbstractBaseModel errorModel);

	/**
	 * Any other failure: no answer (status 0, e.g. refused connection) or another error status. The
	 * bundle is null.
	 */
	void onFailedToGetResponse(int statusCode, String failedResponse, Verb verb, int requestType, Bundle bundle);
}
