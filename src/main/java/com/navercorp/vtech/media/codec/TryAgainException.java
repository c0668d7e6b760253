package com.navercorp.vtech.media.codec;

/**
 * Thrown when a codec can't take or give data now; the caller tries again later.
 */
public class TryAgainException extends Exception {
    public TryAgainException(String message) {
        super(message);
    }
}
