package com.navercorp.vtech.vodsdk.storyboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * The handler a storyboard engine runs its messages on: each message goes to the callback (the
 * engine's handleMessage) on the handler's looper.
 */
public class StoryboardHandler extends Handler {
    /**
     * Receives every message of the handler.
     */
    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final MessageCallback callback;

    public StoryboardHandler(@NonNull Looper looper, @NonNull MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        callback.handleMessage(msg);
    }

    /**
     * Queues the message ahead of everything pending.
     */
    public boolean sendPriorityMessage(Message msg) {
        return sendMessageAtFrontOfQueue(msg);
    }
}
