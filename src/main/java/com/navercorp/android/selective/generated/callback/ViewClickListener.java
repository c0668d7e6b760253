/*
 * Adapts Android click events to a shared callback. Every click is forwarded together with the
 * fixed integer id given at construction, so one callback can tell its sources apart.
 */
package com.navercorp.android.selective.generated.callback;

public final class ViewClickListener implements android.view.View.OnClickListener {
    final OnClickCallback listener;
    final int sourceId;
    public ViewClickListener(OnClickCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View view) {
        // The clicked view is passed through unchanged alongside the stored id.
        listener.onCallbackClick(sourceId, view);
    }

    public interface OnClickCallback { 

        void onCallbackClick(int sourceId, android.view.View view);
    }
}
