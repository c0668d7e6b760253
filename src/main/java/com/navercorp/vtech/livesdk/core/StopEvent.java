/*
 * Declares the "StopEvent" event through BaseSizedFilter, with its shared INSTANCE built in a
 * static initializer.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 정지 이벤트.
 */
public final class StopEvent extends BaseSizedFilter {

    public static final StopEvent INSTANCE;

    public StopEvent() {
        super("StopEvent");
    }

    static {
        INSTANCE = new StopEvent();
    }
}
