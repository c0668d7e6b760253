package kotlinx.coroutines.debug.internal;

import kotlin.coroutines.Continuation;

import oc.k_2;

/**
 * Forwards continuation probes to {@link DebugProbesImpl}.
 */
public final class f_2 {
    /**
     * Each method only delegates to DebugProbesImpl.a; the continuation returned here comes from G
     * and need not be the argument.
     */
    @k_2
    public static final <T> Continuation<T> a(@k_2 Continuation<? super T> continuation) {
        return DebugProbesImpl.a.G(continuation);
    }

    public static final void b(@k_2 Continuation<?> continuation) {
        DebugProbesImpl.a.H(continuation);
    }

    public static final void c(@k_2 Continuation<?> continuation) {
        DebugProbesImpl.a.I(continuation);
    }
}
