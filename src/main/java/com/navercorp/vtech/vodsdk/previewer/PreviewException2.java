/*
 * Checked exception that adds no state; it offers only the four usual Exception constructors.
 */
package com.navercorp.vtech.vodsdk.previewer;

public class PreviewException2 extends Exception {
    public PreviewException2() {
    }

    public PreviewException2(String message) {
        super(message);
    }

    public PreviewException2(String message, Throwable cause) {
        super(message, cause);
    }

    public PreviewException2(Throwable cause) {
        super(cause);
    }
}
