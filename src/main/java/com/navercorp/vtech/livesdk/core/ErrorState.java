/*
 * Declares the "ErrorState" state through OutPathRecipe, with one shared INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 에러 상태.
 */
public final class ErrorState extends OutPathRecipe {

    public static final ErrorState INSTANCE = new ErrorState();

    public ErrorState() {
        super("ErrorState");
    }
}
