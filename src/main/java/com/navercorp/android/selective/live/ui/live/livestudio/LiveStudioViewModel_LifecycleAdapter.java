/*
 * Runs the receiver view model's onResume each time the observed lifecycle owner reaches
 * ON_RESUME; every other event, and the catch-all pass flagged by onAny, is ignored.
 */
package com.navercorp.android.selective.live.ui.live.livestudio;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LiveStudioViewModel_LifecycleAdapter implements GeneratedAdapter {
    final LiveStudioViewModel mReceiver;

    LiveStudioViewModel_LifecycleAdapter(LiveStudioViewModel receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, onResume runs only if approveCall accepts this name with call
            // type 1, so a repeat of the same callback for one event is suppressed.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
        }
    }
}
