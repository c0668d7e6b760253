package com.navercorp.android.selective.live.ui.live.overlay.listener;

import android.view.View;

/**
 * A view that reports its next size change (onSizeChanged) to one callback.
 */
public interface ISizeChangeCallbackView {

    interface OnSizeChangedCallback {
        void onSizeChanged(View v, int w, int h, int oldw, int oldh);
    }

    void setOnSizeChangedCallback(OnSizeChangedCallback callback);

    default void setOnSizeChangedCallback(Runnable callback) {
        setOnSizeChangedCallback((v, w, h, oldw, oldh) -> callback.run());
    }
}
