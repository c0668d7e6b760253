package com.navercorp.vtech.vodsdk.decoder;

/**
 * The media cannot be handled: no usable track, or a format this device or the SDK does not take.
 */
public class UnsupportedMediaException extends Exception {
    public UnsupportedMediaException(String message) {
        super(message);
    }
}
