/*
 * Runs the receiver view model's onPause each time the observed lifecycle owner reaches ON_PAUSE;
 * other events, and the catch-all pass flagged by onAny, do nothing.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LiveEffectViewModel_LifecycleAdapter implements GeneratedAdapter {
    final LiveEffectViewModel mReceiver;

    LiveEffectViewModel_LifecycleAdapter(LiveEffectViewModel receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With a logger present, onPause runs only if approveCall accepts this name with call
            // type 1, which lets the logger stop the same callback from running twice for one
            // event.
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
        }
    }
}
