/*
 * Declares an event named "ResetEvent" through BaseSizedFilter, with one shared INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 리셋 이벤트.
 */
public final class ResetEvent extends BaseSizedFilter {

    public static final ResetEvent INSTANCE = new ResetEvent();

    public ResetEvent() {
        super("ResetEvent");
    }
}
