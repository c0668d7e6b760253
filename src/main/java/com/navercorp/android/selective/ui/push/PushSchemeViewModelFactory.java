/*
 * Creates PushSchemeViewModel instances. On each get call, the factory asks the provider for a
 * ReadNotificationUseCase and passes it to newInstance, so every call builds a new view model. The
 * static create method wraps a provider into the factory.
 */
package com.navercorp.android.selective.ui.push;

import com.navercorp.android.selective.domain.notification.ReadNotificationUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PushSchemeViewModelFactory implements Factory<PushSchemeViewModel> {
  private final Provider<ReadNotificationUseCase> readNotificationUseCaseProvider;

  public PushSchemeViewModelFactory(
      Provider<ReadNotificationUseCase> readNotificationUseCaseProvider) {
    this.readNotificationUseCaseProvider = readNotificationUseCaseProvider;
  }

  @Override
  public PushSchemeViewModel get() {
    return newInstance(readNotificationUseCaseProvider.get());
  }

  public static PushSchemeViewModelFactory create(
      Provider<ReadNotificationUseCase> readNotificationUseCaseProvider) {
    return new PushSchemeViewModelFactory(readNotificationUseCaseProvider);
  }

  /**
   * Static path for callers that already hold a use case and do not need a provider.
   */
  public static PushSchemeViewModel newInstance(ReadNotificationUseCase readNotificationUseCase) {
    return new PushSchemeViewModel(readNotificationUseCase);
  }
}
