package com.navercorp.vtech.livesdk.core;

/**
 * T appears in no method. It only tags the implementing type.
 */
public interface Marker<T> {

    // Empty interface with a type parameter only.
}
