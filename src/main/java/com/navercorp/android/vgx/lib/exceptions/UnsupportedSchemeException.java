package com.navercorp.android.vgx.lib.exceptions;

/**
 * A uri whose scheme the call does not accept (e.g. a non-asset uri where an asset uri is required).
 */
public class UnsupportedSchemeException extends IllegalArgumentException {
    public UnsupportedSchemeException(String message) {
        super(message);
    }
}
