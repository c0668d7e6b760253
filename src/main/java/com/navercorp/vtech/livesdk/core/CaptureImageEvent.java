/*
 * Defines a named event with a shared INSTANCE, passing "CaptureImageEvent" to BaseSizedFilter.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 이미지를 캡처하라는 이벤트.
 */
public final class CaptureImageEvent extends BaseSizedFilter {

    public static final CaptureImageEvent INSTANCE = new CaptureImageEvent();

    public CaptureImageEvent() {
        super("CaptureImageEvent");
    }
}
