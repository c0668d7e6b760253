/*
 * Provider for GetContentTrendGraphUseCase. It stores a BridgeRepository provider and, on each
 * get(), asks it for a repository and passes that to a new use case. The factory itself caches
 * nothing, so two get() calls give two distinct use cases.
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
public final class GetContentTrendGraphUseCaseFactory implements Factory<GetContentTrendGraphUseCase> {
  private final Provider<BridgeRepository> repositoryProvider;

  public GetContentTrendGraphUseCaseFactory(Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.repositoryProvider = bridgeRepositoryProvider;
  }

  public static GetContentTrendGraphUseCaseFactory create(
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new GetContentTrendGraphUseCaseFactory(bridgeRepositoryProvider);
  }

  /**
   * Callers that already have a repository can build the use case here without a provider.
   */
  public static GetContentTrendGraphUseCase newInstance(BridgeRepository repository) {
    return new GetContentTrendGraphUseCase(repository);
  }

  @Override
  public GetContentTrendGraphUseCase get() {
    // The provider is consulted on each call. Any sharing of the repository comes from how that
    // provider is scoped.
    return newInstance(repositoryProvider.get());
  }
}
