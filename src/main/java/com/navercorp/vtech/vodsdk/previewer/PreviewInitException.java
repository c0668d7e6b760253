/*
 * Preview exception type for initialisation failures, carrying only a message.
 */
package com.navercorp.vtech.vodsdk.previewer;

public class PreviewInitException extends PreviewException {

    public PreviewInitException(String message) { super(message); }
}
