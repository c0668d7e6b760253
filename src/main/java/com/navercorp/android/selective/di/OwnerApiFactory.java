/*
 * Provider for OwnerApi that keeps an ApiModule and calls provideOwnerApi on it for each get().
 * The static provide takes the module as an argument for callers that have no factory.
 */
package com.navercorp.android.selective.di;

import com.navercorp.android.selective.retrofit.api.selective.OwnerApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata(
    "javax.inject.Singleton"
)
public final class OwnerApiFactory implements Factory<OwnerApi> {
  private final ApiModule module;

  public OwnerApiFactory(ApiModule module) {
    this.module = module;
  }

  public static OwnerApiFactory create(ApiModule module) {
    return new OwnerApiFactory(module);
  }

  public static OwnerApi provide(ApiModule instance) {
    // A null from provideOwnerApi is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideOwnerApi());
  }

  @Override
  public OwnerApi get() {
    return provide(module);
  }
}
