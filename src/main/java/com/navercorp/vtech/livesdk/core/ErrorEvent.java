/*
 * Declares the "ErrorEvent" event through BaseSizedFilter, with its shared INSTANCE built in a
 * static initializer.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 에러 이벤트.
 */
public final class ErrorEvent extends BaseSizedFilter {

    public static final ErrorEvent INSTANCE;

    public ErrorEvent() {
        super("ErrorEvent");
    }

    static {
        INSTANCE = new ErrorEvent();
    }
}
