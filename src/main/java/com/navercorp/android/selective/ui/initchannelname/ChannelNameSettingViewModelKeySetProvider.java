/*
 * Supplies the ChannelNameSettingViewModel key for Hilt's key set. get and provideKey both return
 * the string from ViewModelKeyModule after a non-null check. create hands out one shared instance.
 */
package com.navercorp.android.selective.ui.initchannelname;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class ChannelNameSettingViewModelKeySetProvider implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static ChannelNameSettingViewModelKeySetProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(ChannelNameSettingViewModelHiltModules.ViewModelKeyModule.provideViewModelKey());
  }

  /**
   * Holder idiom: the single instance is built the first time create reads it.
   */
  private static final class InstanceHolder {
    private static final ChannelNameSettingViewModelKeySetProvider INSTANCE = new ChannelNameSettingViewModelKeySetProvider();
  }
}
