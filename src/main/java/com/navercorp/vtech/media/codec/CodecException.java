package com.navercorp.vtech.media.codec;

/**
 * Thrown when a codec can't be created or fails while it runs.
 */
public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }

    public CodecException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodecException(Throwable cause) {
        super(cause);
    }
}
