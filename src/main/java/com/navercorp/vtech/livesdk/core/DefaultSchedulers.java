/*
 * Supplies the standard RxJava schedulers through SchedulerProvider: the shared computation and IO
 * pools from Schedulers, and the Android main-thread scheduler. One shared instance is created at
 * class load and exposed as INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DefaultSchedulers implements SchedulerProvider {
    @NotNull
    public static final DefaultSchedulers INSTANCE;

    @Override
    public Scheduler computationScheduler() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler ioScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler mainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    static {
        INSTANCE = new DefaultSchedulers();
    }
}
