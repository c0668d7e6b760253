/*
 * Declares an event named "ResumeEvent" through BaseSizedFilter, exposing one shared INSTANCE for
 * reuse.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 데이터 처리를 재개하도록 한다.
 */
public final class ResumeEvent extends BaseSizedFilter {

    public static final ResumeEvent INSTANCE = new ResumeEvent();

    public ResumeEvent() {
        super("ResumeEvent");
    }
}
