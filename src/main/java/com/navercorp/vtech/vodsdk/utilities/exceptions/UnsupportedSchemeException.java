package com.navercorp.vtech.vodsdk.utilities.exceptions;

/**
 * A uri whose scheme the call does not accept.
 */
public class UnsupportedSchemeException extends IllegalArgumentException {
    public UnsupportedSchemeException(String message) {
        super(message);
    }
}
