package com.lorvotor.framework.lorvotor_http;

/**
 * Network state as the connectivity receivers last saw it.
 */
public enum State {
	UNKNOWN, CONNECTED, NOT_CONNECTED
}
