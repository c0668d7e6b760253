/*
 * Creates ChannelNameSettingViewModel instances. get asks the repository provider for a repository
 * on each call and hands it to newInstance, so each call builds a new view model. create wraps a
 * provider into the factory.
 */
package com.navercorp.android.selective.ui.initchannelname;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChannelNameSettingViewModelFactory implements Factory<ChannelNameSettingViewModel> {
  private final Provider<ChannelNameRepository> repositoryProvider;

  public ChannelNameSettingViewModelFactory(Provider<ChannelNameRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChannelNameSettingViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ChannelNameSettingViewModelFactory create(
      Provider<ChannelNameRepository> repositoryProvider) {
    return new ChannelNameSettingViewModelFactory(repositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository and do not need a provider.
   */
  public static ChannelNameSettingViewModel newInstance(ChannelNameRepository repository) {
    return new ChannelNameSettingViewModel(repository);
  }
}
