/*
 * Routes lifecycle events from a LifecycleOwner to the record view model: ON_PAUSE calls its
 * onPause, ON_RESUME calls its onResume, and every other event does nothing.
 */
package com.navercorp.android.selective.live.ui.live.record;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LiveRecordViewModel_LifecycleAdapter implements GeneratedAdapter {
  final LiveRecordViewModel mReceiver;

  LiveRecordViewModel_LifecycleAdapter(LiveRecordViewModel receiver) {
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
      // When a logger is given, the call runs only if approveCall accepts the name with type 1;
      // with no logger it runs unconditionally.
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        mReceiver.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
      }
      return;
    }
  }
}
