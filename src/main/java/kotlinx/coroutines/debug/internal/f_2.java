package kotlinx.coroutines.debug.internal;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards continuation probes to {@link DebugProbesImpl}.
 */
public final class f_2 {
    /**
     * Each method only delegates to DebugProbesImpl.INSTANCE; the continuation returned here comes from probeCoroutineCreated
     * and need not be the argument.
     */
    @NotNull
    public static final <T> Continuation<T> a(@NotNull Continuation<? super T> continuation) {
        return DebugProbesImpl.INSTANCE.probeCoroutineCreated$kotlinx_coroutines_core(continuation);
    }

    public static final void b(@NotNull Continuation<?> continuation) {
        DebugProbesImpl.INSTANCE.probeCoroutineResumed$kotlinx_coroutines_core(continuation);
    }

    public static final void c(@NotNull Continuation<?> continuation) {
        DebugProbesImpl.INSTANCE.probeCoroutineSuspended$kotlinx_coroutines_core(continuation);
    }
}
