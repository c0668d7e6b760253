/*
 * Exposes a thread and a way to queue Runnable work for it.
 */
package com.naver.nelo.sdk.android.anr;

import androidx.annotation.NonNull;

public interface MainThreadHandler {
    @NonNull Thread getThread();

    void post(@NonNull Runnable onUiThread);
}
