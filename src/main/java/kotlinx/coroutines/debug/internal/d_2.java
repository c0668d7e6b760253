package kotlinx.coroutines.debug.internal;

import oc.k_2;

/**
 * Coroutine state names.
 */
public final class d_2 {
    /**
     * Compile-time String constants are inlined into callers, so changing one needs those callers
     * rebuilt.
     */
    @k_2
    public static final String a = "CREATED";
    @k_2
    public static final String b = "RUNNING";
    @k_2
    public static final String c = "SUSPENDED";
}
