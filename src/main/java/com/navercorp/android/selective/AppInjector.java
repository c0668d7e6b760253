/*
 * Hilt entry point on the singleton component whose injectApplication fills the injected fields of
 * BaseApplication.
 */
package com.navercorp.android.selective;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = BaseApplication.class)
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface AppInjector {
  void injectApplication(BaseApplication applicationImpl);
}
