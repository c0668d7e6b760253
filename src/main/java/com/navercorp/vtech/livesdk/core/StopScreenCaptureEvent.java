/*
 * Declares an event named "StopScreenCaptureEvent" through SourceBase, with one shared INSTANCE
 * for reuse.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 화면 캡처 중지 이벤트.
 */
public final class StopScreenCaptureEvent extends SourceBase {

    public static final StopScreenCaptureEvent INSTANCE = new StopScreenCaptureEvent();

    public StopScreenCaptureEvent() {
        super("StopScreenCaptureEvent");
    }
}
