package com.lorvotor.framework.lorvotor_http;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lorvotor.framework.lorvotor_http.oauth.model.Token;
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb;
import com.lorvotor.framework.utiles.PLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Base of the HTTP requests, on loopj's AsyncHttpClient. A subclass sets url in formatUrl() and
 * requestType in setRequestType() and fills params; sendRequest() sends them (multipart once a
 * file is in) and maps the answer to the RequestInterface callbacks on the main thread. params
 * lives as long as the request: a value put again under the same key replaces the old one.
 */
public abstract class AbstractBaseRequest {

	private static final String TAG = "AbstractBaseRequest";

	/**
	 * One client for all requests; it sends them on its own threads. Each request gets a context
	 * of its own: in the client's shared one, a request in flight reads the connection that another
	 * request stored there, and fails when that one is released ("Connection has been shut down").
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	protected RequestParams params = new RequestParams();
	protected String url;
	protected int requestType;

	private final Context context;
	private final Verb verb;
	private final Token token;
	private final RequestInterface requestInterface;

	public AbstractBaseRequest(Context context, Verb verb, Token token, RequestInterface requestInterface) {
		this.context = context;
		this.verb = verb;
		this.token = token;
		this.requestInterface = requestInterface;
	}

	/**
	 * Sets url.
	 */
	protected abstract void formatUrl();

	/**
	 * Sets requestType (and may add params); called on each send.
	 */
	protected void setRequestType() {
	}

	/**
	 * Asked with the body of a failed answer that no dedicated callback takes (e.g. 400, 404):
	 * true to have it passed on to the interface's onParseError, false to keep it out. Either way
	 * onFailedToGetResponse follows.
	 */
	protected abstract boolean onParseError(int statusCode, String responseBody, Verb verb, int requestType);

	public void addParams(String key, String value) {
		params.put(key, value);
	}

	/**
	 * A missing file is logged and left out; the server then rejects the request.
	 */
	public void addParams(String key, File file) {
		try {
			params.put(key, file);
		} catch (FileNotFoundException e) {
			PLog.e(TAG, "addParams(): no file " + file, e);
		}
	}

	public void sendRequest() {
		formatUrl();
		setRequestType();
		requestInterface.onSendRequest();
		ResponseHandler handler = new ResponseHandler(url, requestType);
		if (verb == Verb.GET) {
			client.get(context, url, params, handler);
		} else {
			client.post(context, url, params, handler);
		}
	}

	/**
	 * Bound to the main looper, so the callbacks arrive there whatever thread sent the request.
	 */
	private class ResponseHandler extends AsyncHttpResponseHandler {

		private final String sentUrl;
		private final int sentRequestType;

		ResponseHandler(String sentUrl, int sentRequestType) {
			super(Looper.getMainLooper());
			this.sentUrl = sentUrl;
			this.sentRequestType = sentRequestType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String body = toText(responseBody);
			if (statusCode == 204 || body == null || body.trim().isEmpty()) {
				requestInterface.onNoContentReceived(sentRequestType);
			} else {
				requestInterface.onGetResponse(body, verb, sentRequestType, sentUrl, null);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			String body = toText(responseBody);
			if (isTimeout(error)) {
				requestInterface.onConnectionTimeOut(sentRequestType);
				return;
			}
			switch (statusCode) {
				case 401:
					if (token != null) {
						requestInterface.onTokenExpired();
					} else {
						requestInterface.onLoginInvalid(body, sentRequestType);
					}
					break;
				case 403:
					requestInterface.onPermissionRequired();
					break;
				case 422:
					requestInterface.onUnprocessableEntity(body);
					break;
				case 500:
					requestInterface.onInternalServerError(statusCode, body, sentRequestType);
					break;
				case 503:
					requestInterface.onServiceUnavailable(statusCode, body);
					break;
				default:
					if (body != null && !body.trim().isEmpty() && onParseError(statusCode, body, verb, sentRequestType)) {
						requestInterface.onParseError(statusCode, body, verb, sentRequestType);
					}
					requestInterface.onFailedToGetResponse(statusCode, body, verb, sentRequestType, null);
			}
		}

		private String toText(byte[] responseBody) {
			return responseBody == null ? null : TextHttpResponseHandler.getResponseString(responseBody, getCharset());
		}
	}

	private static boolean isTimeout(Throwable error) {
		for (Throwable t = error; t != null; t = t.getCause()) {
			if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException) {
				return true;
			}
		}
		return false;
	}
}
