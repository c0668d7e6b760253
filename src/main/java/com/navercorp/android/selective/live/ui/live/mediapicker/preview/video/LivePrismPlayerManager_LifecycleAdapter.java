/*
 * Forwards Android lifecycle events to a LivePrismPlayerManager. Pause, start, stop and destroy
 * call the receiver's method of the same name. Create, resume and the catch-all ON_ANY pass call
 * nothing.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview.video;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LivePrismPlayerManager_LifecycleAdapter implements GeneratedAdapter {
    final LivePrismPlayerManager mReceiver;

    LivePrismPlayerManager_LifecycleAdapter(LivePrismPlayerManager receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass is ignored, so each event reaches the receiver only on its own specific
        // pass.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With a logger present, the call runs only if approveCall agrees, which lets the
            // lifecycle library skip a method it has already invoked. With no logger the call
            // always runs.
            if (!hasLogger || logger.approveCall("onPause",1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart",1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop",1)) {
                mReceiver.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy",1)) {
                mReceiver.onDestroy();
            }
        }
    }
}
