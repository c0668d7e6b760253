/*
 * Provider for the long from ConfigModule. It keeps the module instance and calls
 * provideConfigValue on it each time get() runs.
 */
package com.navercorp.android.selective.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata(
    "javax.inject.Singleton"
)
public final class ConfigValueFactory implements Factory<Long> {
  private final ConfigModule module;

  public ConfigValueFactory(ConfigModule module) {
    this.module = module;
  }

  public static ConfigValueFactory create(ConfigModule module) {
    return new ConfigValueFactory(module);
  }

  /**
   * The result is a primitive long, so there is no null check here, unlike the factories that
   * return objects.
   */
  public static long provide(ConfigModule instance) {
    return instance.provideConfigValue();
  }

  @Override
  public Long get() {
    // The long is boxed into a Long here to satisfy Factory<Long>.
    return provide(module);
  }
}
