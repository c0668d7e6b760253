/*
 * Hilt module that exposes the broadcaster id read from ConfigManager.INSTANCE as a long binding.
 * The binding is scoped to the SingletonComponent through @Singleton.
 */
package com.navercorp.android.selective.di;

import androidx.compose.runtime.internal.StabilityInferred;

import com.navercorp.android.selective.tools.configuration.ConfigManager;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@StabilityInferred(
        parameters = 1
)
@Module
@InstallIn(
        SingletonComponent.class
)
public final class ConfigModule {
    public static final int STABLE_FLAGS = 0;

    @Singleton
    @Provides
    public final long provideConfigValue() {
        // The value is read from ConfigManager at the moment the provider runs.
        return ConfigManager.INSTANCE.getBroadcasterId();
    }
}
