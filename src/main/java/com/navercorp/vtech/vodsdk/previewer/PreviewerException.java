/*
 * Checked exception built from a message alone, extending PreviewException2.
 */
package com.navercorp.vtech.vodsdk.previewer;

public class PreviewerException extends PreviewException2 {
    public PreviewerException(String message) {
        super(message);
    }
}
