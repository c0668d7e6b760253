/*
 * Unchecked exception built from a message alone, with no cause attached.
 */
package com.navercorp.vtech.vodsdk.previewer;

public class PreviewerRuntimeException extends RuntimeException {
    public PreviewerRuntimeException(String message) {
        super(message);
    }
}
