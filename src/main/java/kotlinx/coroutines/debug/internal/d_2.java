/*
 * Three fixed string labels for coroutine states, shared as constants.
 */
package kotlinx.coroutines.debug.internal;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine state names.
 */
public final class d_2 {
    @NotNull
    public static final String a = "CREATED";
    @NotNull
    public static final String b = "RUNNING";
    @NotNull
    public static final String c = "SUSPENDED";
}
