/*
 * Hilt module that binds each data-source interface to its remote implementation. It is kept as
 * one static INSTANCE with a private constructor, so the data-source factories call its methods
 * without receiving a module object. None of the methods carries a scope annotation.
 */
package com.navercorp.android.selective.di;

import androidx.compose.runtime.internal.StabilityInferred;

import com.navercorp.android.selective.data.source.BridgeDataSource;
import com.navercorp.android.selective.data.source.ProfileEditDataSource;
import com.navercorp.android.selective.data.source.SettingDataSource;
import com.navercorp.android.selective.data.source.remote.BridgeRemoteDataSource;
import com.navercorp.android.selective.data.source.remote.ProfileRemoteDataSource;
import com.navercorp.android.selective.data.source.remote.PushConfigRemoteDataSource;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
        parameters = 1
)
@Module
@InstallIn(
        SingletonComponent.class
)
public final class DataSourceModule {
    public static final int STABLE_FLAGS = 0;
    /**
     * The data-source factories reach the module only through this field.
     */
    @NotNull
    public static final DataSourceModule INSTANCE = new DataSourceModule();

    private DataSourceModule() {
    }

    @NotNull
    @Provides
    public final BridgeDataSource provideBridgeDataSource() {
        // BridgeDataSource is served by a new BridgeRemoteDataSource on each call.
        return new BridgeRemoteDataSource();
    }

    @NotNull
    @Provides
    public final ProfileEditDataSource provideProfileEditDataSource() {
        // ProfileEditDataSource is served by a new ProfileRemoteDataSource on each call.
        return new ProfileRemoteDataSource();
    }

    @NotNull
    @Provides
    public final SettingDataSource provideSettingDataSource() {
        // SettingDataSource is served by a new PushConfigRemoteDataSource on each call.
        return new PushConfigRemoteDataSource();
    }
}
