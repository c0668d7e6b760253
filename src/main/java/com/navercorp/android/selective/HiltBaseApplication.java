/*
 * Supplies the application component through a component manager whose supplier builds it with
 * this application as its context module. onCreate casts that component to AppInjector and injects
 * the app, guarded by a flag so injection runs at most once per instance.
 */
package com.navercorp.android.selective;

import androidx.annotation.CallSuper;
import androidx.multidex.MultiDexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Builds the Hilt application component and injects the BaseApplication once, before onCreate.
 */
public abstract class HiltBaseApplication extends MultiDexApplication implements GeneratedComponentManagerHolder {

  private final ApplicationComponentManager componentManager =
          new ApplicationComponentManager(
              new ComponentSupplier() {
                @Override
                public Object get() {
                  return DaggerSelectiveComponent.builder()
                      .applicationContextModule(new ApplicationContextModule(HiltBaseApplication.this))
                      .build();
                }
              });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  private boolean injected = false;

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so a re-entrant call made during injection returns at
      // once. The instance must be a BaseApplication or the cast fails.
      injected = true;
      ((AppInjector) generatedComponent()).injectApplication((BaseApplication) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  @CallSuper
  public void onCreate() {
    // Injection comes before super.onCreate so injected members are ready for superclass startup
    // code.
    injectIfNeeded();
    super.onCreate();
  }
}
