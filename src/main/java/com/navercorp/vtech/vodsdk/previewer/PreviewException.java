package com.navercorp.vtech.vodsdk.previewer;

/**
 * Base class of all exceptions that raised while previewing.
 *
 */
public class PreviewException extends PreviewException2 {

    /**
     * Creates exception with message.
     * @param message a message of the previewException
     */
	public PreviewException(String message) {
		// Carries only a message, with no cause attached.
		super(message);
	}
	
}
