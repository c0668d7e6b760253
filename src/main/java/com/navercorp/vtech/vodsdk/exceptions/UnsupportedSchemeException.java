package com.navercorp.vtech.vodsdk.exceptions;

/**
 * A uri whose scheme the VOD SDK call does not accept (e.g. one that cannot be opened for seeking).
 */
public class UnsupportedSchemeException extends IllegalArgumentException {
    public UnsupportedSchemeException(String message) {
        super(message);
    }
}
