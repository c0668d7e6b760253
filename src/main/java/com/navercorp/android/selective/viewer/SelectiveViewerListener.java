/*
 * Callback with two hooks: an update signal and a view-destroyed signal.
 */
package com.navercorp.android.selective.viewer;

public interface SelectiveViewerListener {
    void onUpdate();

    void onDestroyView();
}
