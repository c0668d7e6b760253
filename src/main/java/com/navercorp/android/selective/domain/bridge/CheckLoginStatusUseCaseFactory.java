/*
 * Provider for CheckLoginStatusUseCase. Each get() takes a BridgeRepository from the held provider
 * and wraps it in a new use case. Whether the repository is shared between calls depends only on
 * that provider, because this factory keeps no instance.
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
public final class CheckLoginStatusUseCaseFactory implements Factory<CheckLoginStatusUseCase> {
  private final Provider<BridgeRepository> repositoryProvider;

  public CheckLoginStatusUseCaseFactory(Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.repositoryProvider = bridgeRepositoryProvider;
  }

  public static CheckLoginStatusUseCaseFactory create(
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new CheckLoginStatusUseCaseFactory(bridgeRepositoryProvider);
  }

  /**
   * Builds the use case from a repository the caller already holds, bypassing the provider.
   */
  public static CheckLoginStatusUseCase newInstance(BridgeRepository repository) {
    return new CheckLoginStatusUseCase(repository);
  }

  @Override
  public CheckLoginStatusUseCase get() {
    // The repository is requested on every get(), not at construction. The provider is therefore
    // first used only when a use case is first needed.
    return newInstance(repositoryProvider.get());
  }
}
