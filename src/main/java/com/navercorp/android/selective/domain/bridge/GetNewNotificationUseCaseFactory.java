/*
 * Provider for GetNewNotificationUseCase. It keeps a BridgeRepository provider and, on every
 * get(), obtains a repository and returns a new use case wrapping it. No instance is cached here,
 * so repeated calls never return the same use case.
 */
package com.navercorp.android.selective.domain.bridge;

import com.navercorp.android.selective.data.source.BridgeRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class GetNewNotificationUseCaseFactory implements Factory<GetNewNotificationUseCase> {
  private final Provider<BridgeRepository> repositoryProvider;

  public GetNewNotificationUseCaseFactory(Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.repositoryProvider = bridgeRepositoryProvider;
  }

  public static GetNewNotificationUseCaseFactory create(
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new GetNewNotificationUseCaseFactory(bridgeRepositoryProvider);
  }

  public static GetNewNotificationUseCase newInstance(BridgeRepository repository) {
    // Lets callers holding a repository build the use case without going through the provider.
    return new GetNewNotificationUseCase(repository);
  }

  @Override
  public GetNewNotificationUseCase get() {
    // The repository lookup happens at each call, so the provider is used lazily.
    return newInstance(repositoryProvider.get());
  }
}
