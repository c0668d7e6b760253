package com.navercorp.android.selective;

@c9.a_2(topLevelClass = BaseApplication.class)
@dagger.hilt.e_2(d9.a_2.class)
@e9.e_2
public interface AppInjector {
  /**
   * Injects dependencies into the given BaseApplication instance.
   */
  void injectApplication(BaseApplication applicationImpl);
}
