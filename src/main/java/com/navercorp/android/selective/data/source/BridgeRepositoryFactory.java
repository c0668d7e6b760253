/*
 * Dagger-generated factory that builds a BridgeRepository from an IO coroutine dispatcher and a
 * BridgeDataSource. The constructor only stores the two providers. Each get() resolves both and
 * passes them to newInstance, so every call yields a new repository. The bare ScopeMetadata
 * records no scope for it.
 */
package com.navercorp.android.selective.data.source;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The qualifier ties the dispatcher provider to the binding marked IoDispatcher, not to just any
 * CoroutineDispatcher.
 */
@ScopeMetadata
@QualifierMetadata("com.navercorp.android.selective.common.di.IoDispatcher")
@DaggerGenerated
public final class BridgeRepositoryFactory implements Factory<BridgeRepository> {
    private final Provider<CoroutineDispatcher> ioDispatcherProvider;

    private final Provider<BridgeDataSource> dataSourceProvider;

    public BridgeRepositoryFactory(Provider<CoroutineDispatcher> ioDispatcherProvider,
            Provider<BridgeDataSource> dataSourceProvider) {
        this.ioDispatcherProvider = ioDispatcherProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    @Override
    public BridgeRepository get() {
        return newInstance(ioDispatcherProvider.get(), dataSourceProvider.get());
    }

    public static BridgeRepositoryFactory create(Provider<CoroutineDispatcher> ioDispatcherProvider,
            Provider<BridgeDataSource> dataSourceProvider) {
        return new BridgeRepositoryFactory(ioDispatcherProvider, dataSourceProvider);
    }

    public static BridgeRepository newInstance(CoroutineDispatcher ioDispatcher,
            BridgeDataSource dataSource) {
        return new BridgeRepository(ioDispatcher, dataSource);
    }
}
