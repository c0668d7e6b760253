package com.navercorp.vtech.vodsdk.exceptions;

import com.navercorp.vtech.vodsdk.previewer.PreviewException2;

/**
 * A filter ran out of memory; the filter graph rethrows it as it is instead of wrapping it.
 */
public class NotEnoughMemoryException extends PreviewException2 {
    public NotEnoughMemoryException(String message) {
        super(message);
    }
}
