package com.naver.prismplayer.utils;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface AppChecker {
    /**
     * Implementations decide availability per package name; getName must not return null.
     */
    boolean isAvailable(@NotNull Context context, @NotNull String packageName);

    @NotNull
    String getName();
}
