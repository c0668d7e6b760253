package com.nhncorp.nstatlog;

/**
 * Gives the cookie string ("name=value; name2=value2") to send with a log, or null when there is
 * none.
 */
public interface CookieRepository {
	String getCookie();
}
