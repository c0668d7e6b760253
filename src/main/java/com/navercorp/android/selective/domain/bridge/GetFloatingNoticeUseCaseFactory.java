/*
 * Provider for GetFloatingNoticeUseCase built on a BridgeRepository provider. For each get() it
 * fetches a repository and constructs a fresh use case around it. The factory holds only the
 * provider, so no use case survives between calls.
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
public final class GetFloatingNoticeUseCaseFactory implements Factory<GetFloatingNoticeUseCase> {
  private final Provider<BridgeRepository> repositoryProvider;

  public GetFloatingNoticeUseCaseFactory(Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.repositoryProvider = bridgeRepositoryProvider;
  }

  public static GetFloatingNoticeUseCaseFactory create(
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new GetFloatingNoticeUseCaseFactory(bridgeRepositoryProvider);
  }

  public static GetFloatingNoticeUseCase newInstance(BridgeRepository repository) {
    // Constructs the use case directly from a given repository, with no provider involved.
    return new GetFloatingNoticeUseCase(repository);
  }

  @Override
  public GetFloatingNoticeUseCase get() {
    // A repository is taken from the provider every time. The provider is not called when the
    // factory is created.
    return newInstance(repositoryProvider.get());
  }
}
