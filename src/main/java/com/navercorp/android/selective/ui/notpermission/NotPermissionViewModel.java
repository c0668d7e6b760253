package com.navercorp.android.selective.ui.notpermission;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;

import com.navercorp.android.selective.common.DisposableViewModel;
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Holds three events: close, show web view, and retry. Each is exposed only as read-only LiveData.
 */
@StabilityInferred(parameters = 0)
public final class NotPermissionViewModel extends DisposableViewModel {
    // Stability flags inferred by the Compose compiler.
    public static final int STABLE_BITS = 8;

    @NotNull
    private final SingleLiveEvent<Unit> closeEvent;

    @NotNull
    private final LiveData<Unit> closeLiveData;

    @NotNull
    private final SingleLiveEvent<Unit> showWebViewEvent;

    @NotNull
    private final LiveData<Unit> showWebViewLiveData;

    @NotNull
    private final SingleLiveEvent<Unit> retryEvent;

    @NotNull
    private final LiveData<Unit> retryLiveData;

    public NotPermissionViewModel() {
        super();

        this.closeEvent = new SingleLiveEvent<>();
        // Exposing the event as LiveData means observers can read it, but only this class can fire
        // it.
        this.closeLiveData = closeEvent;

        this.showWebViewEvent = new SingleLiveEvent<>();
        this.showWebViewLiveData = showWebViewEvent;
        this.retryEvent = new SingleLiveEvent<>();
        this.retryLiveData = retryEvent;
    }

    @NotNull
    public final LiveData<Unit> getShowWebView() {
        return showWebViewLiveData;
    }

    @NotNull
    public final LiveData<Unit> getCloseLiveData() {
        return closeLiveData;
    }

    @NotNull
    public final LiveData<Unit> getRetryLiveData() {
        return retryLiveData;
    }

    /**
     * Observers of getShowWebView receive this event. The other fire methods pair with their
     * getters the same way.
     */
    public final void fireShowWebView() {
        showWebViewEvent.call();
    }

    public final void fireClose() {
        closeEvent.call();
    }

    public final void fireRetry() {
        retryEvent.call();
    }
}
