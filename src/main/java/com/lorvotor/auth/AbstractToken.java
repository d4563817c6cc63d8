/*
 * Base for token types that turn themselves into JSON with Gson and store that JSON through
 * Tools.saveToPreferences. Each constructor forwards every argument unchanged to the matching
 * Token constructor. save wraps the token's JSON string in a single map entry before handing it to
 * the helper.
 */
package com.lorvotor.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvotor.framework.lorvotor_http.oauth.model.Token;
import com.lorvotor.framework.utiles.Tools;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractToken extends Token {

	
	public AbstractToken(String token, String secret) {
		super(token, secret);
	}
	
	public AbstractToken(String token, String secret, String rawResponse) {
		super(token, secret, rawResponse);
	}
	
	public AbstractToken(String token, String secret, String authUrl, String rawResponse) {
		super(token, secret, authUrl, rawResponse);
	}
	
	public AbstractToken(String token, String secret, String authUrl, boolean callBackConfirmed, String rawResponse) {
		super(token, secret, authUrl, callBackConfirmed, rawResponse);
	}
	public AbstractToken(String token, String secret, String authUrl, boolean callBackConfirmed, String oauth_expires_in, String rawResponse) {
		super(token, secret, authUrl, callBackConfirmed, oauth_expires_in, rawResponse);
	}
	
	public AbstractToken(String token, String secret, String authUrl, boolean callBackConfirmed, String oauth_expires_in, String oauth_authorization_expires_in, String rawResponse) {
		super(token, secret, authUrl, callBackConfirmed, oauth_expires_in, oauth_authorization_expires_in, rawResponse);
	}
	
	@Override
	public String toJsonString() {
		Gson gson = new Gson();
		// Gson reads the fields of the runtime object by reflection, including those inherited
		// from Token, so subclass fields end up in the JSON too; a new Gson is built on every
		// call.
		return gson.toJson(this);
	}

	public static void save(final AbstractToken tokens, final Context ctx, final String keyForToken, final String name) {
		
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put(keyForToken, tokens.toJsonString());

		 Tools.saveToPreferences(map, ctx, name, true);

	}
	
}
