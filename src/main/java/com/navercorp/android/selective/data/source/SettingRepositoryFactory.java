/*
 * Dagger-generated factory that builds a SettingRepository from an IO coroutine dispatcher and a
 * SettingDataSource. create() only wraps the two providers. get() resolves both at call time and
 * delegates to newInstance, which calls the constructor directly and can be used without Dagger.
 */
package com.navercorp.android.selective.data.source;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata("com.navercorp.android.selective.common.di.IoDispatcher")
@DaggerGenerated
public final class SettingRepositoryFactory implements Factory<SettingRepository> {
    private final Provider<CoroutineDispatcher> ioDispatcherProvider;

    private final Provider<SettingDataSource> dataSourceProvider;

    public SettingRepositoryFactory(Provider<CoroutineDispatcher> ioDispatcherProvider,
            Provider<SettingDataSource> dataSourceProvider) {
        this.ioDispatcherProvider = ioDispatcherProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    @Override
    public SettingRepository get() {
        // Builds a new repository on every call. With empty ScopeMetadata, any sharing depends on
        // how the component wires this factory.
        return newInstance(ioDispatcherProvider.get(), dataSourceProvider.get());
    }

    public static SettingRepositoryFactory create(Provider<CoroutineDispatcher> ioDispatcherProvider,
            Provider<SettingDataSource> dataSourceProvider) {
        return new SettingRepositoryFactory(ioDispatcherProvider, dataSourceProvider);
    }

    public static SettingRepository newInstance(CoroutineDispatcher ioDispatcher,
            SettingDataSource dataSource) {
        return new SettingRepository(ioDispatcher, dataSource);
    }
}
