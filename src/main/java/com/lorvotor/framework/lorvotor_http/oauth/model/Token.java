/*
 * Holds an access token and its secret with optional OAuth details and the raw server response.
 * Every shorter constructor chains into the seven-argument one, passing null for each String it
 * omits and false for callBackConfirmed. Gson writes these non-static, non-transient fields under
 * their own names, so renaming a field changes the JSON that save stores and that
 * getInstanceFromPreference reads back.
 */
package com.lorvotor.framework.lorvotor_http.oauth.model;

import com.lorvotor.framework.data.AbstractBaseModel;

/**
 * An access token and its secret, as the server handed them over, JSON-able through
 * AbstractBaseModel (its gson is the one the token subclasses use).
 */
public class Token extends AbstractBaseModel {

	protected String token;
	protected String secret;
	protected String authUrl;
	protected boolean callBackConfirmed;
	/**
	 * Expiry values are kept as the Strings received; nothing here parses them.
	 */
	protected String oauth_expires_in;
	protected String oauth_authorization_expires_in;
	protected String rawResponse;

	public Token(String token, String secret) {
		this(token, secret, null, false, null, null, null);
	}

	public Token(String token, String secret, String rawResponse) {
		this(token, secret, null, false, null, null, rawResponse);
	}

	public Token(String token, String secret, String authUrl, String rawResponse) {
		this(token, secret, authUrl, false, null, null, rawResponse);
	}

	public Token(String token, String secret, String authUrl, boolean callBackConfirmed, String rawResponse) {
		this(token, secret, authUrl, callBackConfirmed, null, null, rawResponse);
	}

	public Token(String token, String secret, String authUrl, boolean callBackConfirmed, String oauth_expires_in, String rawResponse) {
		this(token, secret, authUrl, callBackConfirmed, oauth_expires_in, null, rawResponse);
	}

	/**
	 * Only this constructor assigns the fields, so a new field has to be set here.
	 */
	public Token(String token, String secret, String authUrl, boolean callBackConfirmed, String oauth_expires_in, String oauth_authorization_expires_in, String rawResponse) {
		this.token = token;
		this.secret = secret;
		this.authUrl = authUrl;
		this.callBackConfirmed = callBackConfirmed;
		this.oauth_expires_in = oauth_expires_in;
		this.oauth_authorization_expires_in = oauth_authorization_expires_in;
		this.rawResponse = rawResponse;
	}
}
