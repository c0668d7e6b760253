/*
 * Lets a not-permission screen signal navigation and logout to whoever observes it. Each fire
 * method calls its SingleLiveEvent, and each getter returns that same object typed as LiveData, so
 * callers can observe but cannot post values. The events carry no data, only Unit.
 */
package com.navercorp.android.selective.ui.notpermission;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;

import com.navercorp.android.selective.common.DisposableViewModel;
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Holds three events: go to shopping live home, show web view, and logout. Each is exposed only
 * as read-only LiveData.
 */
@StabilityInferred(parameters = 0)
public final class NotPermissionViewModel extends DisposableViewModel {
    // Stability flags inferred by the Compose compiler.
    public static final int STABLE_BITS = 8;

    @NotNull
    private final SingleLiveEvent<Unit> shoppingLiveHomeEvent;

    /**
     * Points to the same object as shoppingLiveHomeEvent, held under the read-only type.
     */
    @NotNull
    private final LiveData<Unit> shoppingLiveHomeLiveData;

    @NotNull
    private final SingleLiveEvent<Unit> showWebViewEvent;

    @NotNull
    private final LiveData<Unit> showWebViewLiveData;

    @NotNull
    private final SingleLiveEvent<Unit> logoutEvent;

    @NotNull
    private final LiveData<Unit> logoutLiveData;

    public NotPermissionViewModel() {
        super();

        // Each LiveData field is assigned right after its event is created, so a getter and its
        // fire method always refer to one object.
        this.shoppingLiveHomeEvent = new SingleLiveEvent<>();
        this.shoppingLiveHomeLiveData = shoppingLiveHomeEvent;

        this.showWebViewEvent = new SingleLiveEvent<>();
        this.showWebViewLiveData = showWebViewEvent;
        this.logoutEvent = new SingleLiveEvent<>();
        this.logoutLiveData = logoutEvent;
    }

    @NotNull
    public final LiveData<Unit> getShowWebView() {
        return showWebViewLiveData;
    }

    @NotNull
    public final LiveData<Unit> getShoppingLiveHomeLiveData() {
        return shoppingLiveHomeLiveData;
    }

    @NotNull
    public final LiveData<Unit> getLogoutLiveData() {
        return logoutLiveData;
    }

    /**
     * Pairs with getShowWebView: observers of that LiveData receive this call.
     */
    public final void fireShowWebView() {
        showWebViewEvent.call();
    }

    public final void fireGoToShoppingLiveHome() {
        shoppingLiveHomeEvent.call();
    }

    public final void fireLogout() {
        logoutEvent.call();
    }
}
