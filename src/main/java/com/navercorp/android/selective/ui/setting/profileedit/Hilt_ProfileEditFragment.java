/*
 * Gives ProfileEditFragment Hilt member injection on top of BaseFragment, in the same way as
 * Hilt_SettingFragment. Attaching builds a component ContextWrapper from the host context, then
 * injects once through the fragment component that componentManager() creates lazily under
 * componentLock. That wrapper backs getContext and the cloned layout inflater, and the default
 * ViewModel factory is wrapped so ProfileEditViewModel and other Hilt-keyed ViewModels are built
 * by Hilt.
 */
package com.navercorp.android.selective.ui.setting.profileedit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.navercorp.android.selective.common.ui.base.BaseFragment;

public abstract class Hilt_ProfileEditFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper componentContext;

    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    private boolean injected = false;


    @Override
    @CallSuper
    public void onAttach(Context context) {
        // super.onAttach comes first because ensureContext wraps super.getContext(), which is null
        // until the base class attaches.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedActivity = componentContext;
        // Throws IllegalStateException when the existing wrapper belongs to a different activity,
        // as with a retained fragment after activity recreation.
        dagger.hilt.internal.Preconditions.checkState(
                wrappedActivity == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hiltFlagEnabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile read skips the lock once set, and the second check
        // stops two threads from both creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag flips before injecting, so when both onAttach overloads run for one attach
            // the second call is a no-op.
            injected = true;
            ((ProfileEditFragmentComponent) generatedComponent()).injectFragment((ProfileEditFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    private boolean hiltFlagEnabled;

    // Before attachment, returns null unless the getContext fix flag is set.
    @Override
    public Context getContext() {
        // Example: after detach super.getContext() is null; with hiltFlagEnabled false this
        // returns null, with it true it returns the wrapper kept from the earlier attach.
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
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
