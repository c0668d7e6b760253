/*
 * Adds Hilt injection to SettingFragment on top of BaseFragment. On attach it wraps the host
 * context in a component context, then asks the lazily built FragmentComponentManager for the
 * fragment component and injects SettingFragment's members once per instance. The same wrapper is
 * returned by getContext and used to clone the layout inflater, and the default ViewModel factory
 * is wrapped so Hilt-bound ViewModels can be created. super.onAttach must run before
 * ensureContext, since the wrapper is built from super.getContext().
 */
package com.navercorp.android.selective.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.navercorp.android.selective.common.ui.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class Hilt_SettingFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Set only once per instance and never cleared here, so it outlives a detach;
     * onAttach(Activity) compares against it.
     */
    private ContextWrapper componentContext;

    /**
     * Volatile so the unlocked first check in componentManager() sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    /**
     * Set before the injection call, so the second onAttach overload and any later attach skip
     * injecting.
     */
    private boolean injected = false;


    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment reattached to a new activity would find a wrapper around the old one
        // here, and checkState then throws IllegalStateException.
        ContextWrapper wrappedActivity = componentContext;
        dagger.hilt.internal.Preconditions.checkState(
                wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Captured once, together with the wrapper; getContext reads it to decide whether to
            // answer null while super.getContext() is null.
            hiltFlagEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((SettingFragmentComponent) generatedComponent()).injectFragment((SettingFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    private boolean hiltFlagEnabled;

    // Before attachment, returns null unless the getContext fix flag is set.
    @Override
    public Context getContext() {
        if (super.getContext() == null && !hiltFlagEnabled) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }


    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
