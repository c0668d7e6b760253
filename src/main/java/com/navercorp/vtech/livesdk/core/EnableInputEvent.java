/*
 * Declares an event named "EnableInputEvent" through SourceBase, with one shared INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 입력 활성화 이벤트.
 */
public final class EnableInputEvent extends SourceBase {

    public static final EnableInputEvent INSTANCE = new EnableInputEvent();

    public EnableInputEvent() {
        super("EnableInputEvent");
    }
}
