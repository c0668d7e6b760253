/*
 * Singleton BaseSizedFilter named "UpdateConfigEvent"; INSTANCE is created in the static
 * initializer, though the public constructor allows further instances.
 */
package com.navercorp.vtech.livesdk.core;

public final class UpdateConfigEvent extends BaseSizedFilter {

    @org.jetbrains.annotations.NotNull
    public static final UpdateConfigEvent INSTANCE;

    public UpdateConfigEvent() {
        super("UpdateConfigEvent");
    }

    static {
        UpdateConfigEvent instance = new UpdateConfigEvent();
        INSTANCE = instance;
    }
}
