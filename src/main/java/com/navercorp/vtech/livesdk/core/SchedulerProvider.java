/*
 * Supplies the three RxJava schedulers that work runs on: computation, IO and main thread, each
 * one non-null.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;
import io.reactivex.rxjava3.core.Scheduler;

public interface SchedulerProvider {
    @NotNull
    Scheduler computationScheduler();

    @NotNull
    Scheduler ioScheduler();

    @NotNull
    Scheduler mainThreadScheduler();
}
