/*
 * Runs a callback only while the given view reports itself available, and prints any exception it
 * throws rather than letting it escape.
 */
package com.navercorp.android.selective.common.ui;

import com.navercorp.android.selective.common.ui.base.BaseView;

import event.ViewAvailableAction;

public class FunctionHelper {


    public static void doIfAvailable(final BaseView baseView, ViewAvailableAction method) {
        // A null view is skipped the same way as an unavailable one.
        if (null == baseView || !baseView.isAvailable()) {
            return;
        }

        try {
            method.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
