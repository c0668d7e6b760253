/*
 * Provider for MemberApi that holds an ApiModule and calls provideMemberApi on it for every get().
 * The static provide lets callers do the same with any ApiModule, without building a factory.
 */
package com.navercorp.android.selective.di;

import com.navercorp.android.selective.retrofit.api.selective.MemberApi;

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
public final class MemberApiFactory implements Factory<MemberApi> {
  private final ApiModule module;

  public MemberApiFactory(ApiModule module) {
    this.module = module;
  }

  public static MemberApiFactory create(ApiModule module) {
    return new MemberApiFactory(module);
  }

  public static MemberApi provide(ApiModule instance) {
    // If provideMemberApi returns null, checkNotNullFromProvides throws NullPointerException
    // instead of passing the null on.
    return Preconditions.checkNotNullFromProvides(instance.provideMemberApi());
  }

  @Override
  public MemberApi get() {
    return provide(module);
  }
}
