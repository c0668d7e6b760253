/*
 * Immutable pair of a display name and an optional payload, returned through the AdDisplayType
 * getters exactly as the constructor received them.
 */
package com.naver.prismplayer.videoadvertise;

/**
 * A display type given by its name and payload.
 */
final class EventSnippet implements AdDisplayType {
    @androidx.annotation.NonNull
    private final String name;
    @androidx.annotation.Nullable
    private final Object payload;

    /**
     * Stores both arguments as given, without checks.
     */
    EventSnippet(@androidx.annotation.NonNull String name, @androidx.annotation.Nullable Object payload) {
        this.name = name;
        this.payload = payload;
    }

    @androidx.annotation.NonNull
    @Override
    public String getName() {
        return name;
    }

    @androidx.annotation.Nullable
    @Override
    public Object getPayload() {
        return payload;
    }
}
