/*
 * Forwards ON_RESUME and ON_PAUSE lifecycle events to the matching onResume and onPause methods of
 * the text template view controller. All other events, and any call with onAny set, return without
 * calling the receiver.
 */
package com.navercorp.android.selective.live.ui.live.text.template;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LiveTextTemplateViewController_LifecycleAdapter implements GeneratedAdapter {
  final LiveTextTemplateViewController mReceiver;

  LiveTextTemplateViewController_LifecycleAdapter(LiveTextTemplateViewController receiver) {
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
      // A non-null logger must approve the method name with type 1 before the receiver is called;
      // a null logger skips that check entirely.
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        mReceiver.onPause();
      }
      return;
    }
  }
}
