package com.lorvotor.framework.lorvotor_http.oauth.model;

/**
 * HTTP method of a request: AbstractBaseRequest sends GET as a GET and POST as a POST.
 */
public enum Verb {
	GET, POST
}
