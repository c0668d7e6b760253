/*
 * Provider for GetProfileInfoUseCase. It stores a BridgeRepository provider and builds a new use
 * case around whatever repository that provider returns on each get(). The factory keeps nothing
 * else, so sharing of the repository is decided by the provider.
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
public final class GetProfileInfoUseCaseFactory implements Factory<GetProfileInfoUseCase> {
  private final Provider<BridgeRepository> repositoryProvider;

  public GetProfileInfoUseCaseFactory(Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.repositoryProvider = bridgeRepositoryProvider;
  }

  public static GetProfileInfoUseCaseFactory create(
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new GetProfileInfoUseCaseFactory(bridgeRepositoryProvider);
  }

  public static GetProfileInfoUseCase newInstance(BridgeRepository repository) {
    // Builds the use case from a repository supplied directly by the caller.
    return new GetProfileInfoUseCase(repository);
  }

  @Override
  public GetProfileInfoUseCase get() {
    // The provider is called on each get(), never when the factory is constructed.
    return newInstance(repositoryProvider.get());
  }
}
