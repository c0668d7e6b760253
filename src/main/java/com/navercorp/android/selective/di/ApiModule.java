/*
 * Hilt module that supplies the two API interfaces to the whole app by returning clients held by
 * ApiClients.INSTANCE. Both bindings are @Singleton, so they are scoped to the SingletonComponent.
 */
package com.navercorp.android.selective.di;

import androidx.compose.runtime.internal.StabilityInferred;

import com.navercorp.android.selective.retrofit.api.selective.MemberApi;
import com.navercorp.android.selective.retrofit.api.selective.OwnerApi;

import app.reset.ApiClients;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
        parameters = 1
)
@Module
@InstallIn(
        SingletonComponent.class
)
public final class ApiModule {
    public static final int STABLE_FLAGS = 0;

    @Singleton
    @NotNull
    @Provides
    public final MemberApi provideMemberApi() {
        // MemberApi is taken from the client returned by getMyFanApi().
        return ApiClients.INSTANCE.getMyFanApi();
    }

    @NotNull
    @Singleton
    @Provides
    public final OwnerApi provideOwnerApi() {
        // OwnerApi is taken from the client returned by pushConfigApi().
        return ApiClients.INSTANCE.pushConfigApi();
    }
}
