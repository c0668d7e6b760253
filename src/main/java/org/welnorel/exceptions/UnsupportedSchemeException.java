package org.welnorel.exceptions;

/**
 * Thrown when a uri's scheme can't be opened by the native FFmpeg side.
 */
public class UnsupportedSchemeException extends java.io.IOException {
    public UnsupportedSchemeException(String message) {
        super(message);
    }
}
