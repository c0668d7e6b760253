package com.navercorp.vtech.vodsdk.exceptions;

import com.navercorp.vtech.vodsdk.previewer.PreviewException2;

/**
 * A filter ran out of storage; the filter graph rethrows it as it is instead of wrapping it.
 */
public class NotEnoughStorageException extends PreviewException2 {
    public NotEnoughStorageException(String message) {
        super(message);
    }
}
