/*
 * Singleton SourceBase named "DisableInputEvent"; INSTANCE is created once in the static
 * initializer.
 */
package com.navercorp.vtech.livesdk.core;

public final class LocalSource extends SourceBase {

    @org.jetbrains.annotations.NotNull
    public static final LocalSource INSTANCE;

    public LocalSource() {
        super("DisableInputEvent");
    }

    static {
        LocalSource instance = new LocalSource();
        INSTANCE = instance;
    }
}
