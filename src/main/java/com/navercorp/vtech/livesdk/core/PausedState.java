/*
 * Declares the "PausedState" state through OutPathRecipe, with one shared INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 일시 정지 상태.
 */
public final class PausedState extends OutPathRecipe {

    public static final PausedState INSTANCE = new PausedState();

    public PausedState() {
        super("PausedState");
    }
}
