/*
 * Builds a ChannelNameRepository for dependency injection. Each get call takes a MemberApi and a
 * member id from the two providers and passes them to newInstance, so every call yields a new
 * repository. The static create method is how the factory is built from its two providers.
 */
package com.navercorp.android.selective.ui.initchannelname;

import com.navercorp.android.selective.retrofit.api.selective.MemberApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChannelNameRepositoryFactory implements Factory<ChannelNameRepository> {
  private final Provider<MemberApi> apiProvider;

  /**
   * The Long it supplies is unboxed to long when passed to newInstance, so a null value would
   * throw a NullPointerException.
   */
  private final Provider<Long> memberIdProvider;

  public ChannelNameRepositoryFactory(Provider<MemberApi> apiProvider,
      Provider<Long> memberIdProvider) {
    this.apiProvider = apiProvider;
    this.memberIdProvider = memberIdProvider;
  }

  @Override
  public ChannelNameRepository get() {
    return newInstance(apiProvider.get(), memberIdProvider.get());
  }

  public static ChannelNameRepositoryFactory create(Provider<MemberApi> apiProvider,
      Provider<Long> memberIdProvider) {
    return new ChannelNameRepositoryFactory(apiProvider, memberIdProvider);
  }

  public static ChannelNameRepository newInstance(MemberApi api, long memberId) {
    return new ChannelNameRepository(api, memberId);
  }
}
