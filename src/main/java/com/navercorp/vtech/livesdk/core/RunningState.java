/*
 * Declares the "RunningState" state through OutPathRecipe, with one shared INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 실행 중 상태.
 */
public final class RunningState extends OutPathRecipe {

    public static final RunningState INSTANCE = new RunningState();

    public RunningState() {
        super("RunningState");
    }
}
