package com.navercorp.vtech.vodsdk.previewer;

/**
 * An {@link PreviewException} that indicates an invalid state.
 *
 */
public class PreviewStateException extends PreviewException {

    /**
     * Creates {@link PreviewStateException} with message.
     *
     * @param message a message of the exception
     */
    public PreviewStateException(String message) {
        // Carries only the message, with no cause.
        super(message);
    }
}
