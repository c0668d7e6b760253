/*
 * Declares an event named "PauseEvent" through BaseSizedFilter, with one shared INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 일시 정지 이벤트.
 */
public final class PauseEvent extends BaseSizedFilter {

    public static final PauseEvent INSTANCE = new PauseEvent();

    public PauseEvent() {
        super("PauseEvent");
    }
}
