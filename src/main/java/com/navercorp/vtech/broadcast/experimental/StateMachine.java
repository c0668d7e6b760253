package com.navercorp.vtech.broadcast.experimental;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A flat state machine run on a thread of its own: messages go to the current state, which may
 * move the machine to another state (exiting the old one and entering the new one after the
 * message) and defer a message to be handled again in the next state.
 */
public class StateMachine {
    private final String name;
    private final HandlerThread thread;
    private final Handler handler;
    private final Set<State> states = new HashSet<>();
    private final List<Message> deferred = new ArrayList<>();
    private State initialState;
    private State currentState;
    private State destState;
    private Message currentMessage;
    private boolean quitting;

    protected StateMachine(String name) {
        this.name = name;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public final void addState(State state) {
        states.add(state);
    }

    public final void setInitialState(State state) {
        initialState = state;
    }

    /**
     * Enters the initial state on the machine's thread.
     */
    public void start() {
        handler.post(() -> {
            currentState = initialState;
            if (currentState != null) {
                currentState.enter();
            }
        });
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public final void sendMessage(int what) {
        handler.sendMessage(obtainMessage(what));
    }

    public final void sendMessage(int what, Object obj) {
        handler.sendMessage(obtainMessage(what, obj));
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * The message being handled, or null between messages.
     */
    public final Message getCurrentMessage() {
        return currentMessage;
    }

    /**
     * Moves to state once the current message is handled.
     */
    public final void transitionTo(State state) {
        if (!states.contains(state)) {
            throw new IllegalArgumentException("state not added: " + state.getName());
        }
        destState = state;
    }

    /**
     * Handles msg again, first thing, once the machine has moved to another state.
     */
    public final void deferMessage(Message msg) {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        deferred.add(copy);
    }

    /**
     * Exits the current state and stops the machine's thread once the current message is handled.
     */
    public final void quitNow() {
        quitting = true;
    }

    protected void logd(String message) {
        Log.d(name, message);
    }

    private void dispatch(Message msg) {
        if (currentState == null) {
            return;
        }
        currentMessage = msg;
        try {
            if (!currentState.processMessage(msg)) {
                logd(currentState.getName() + " did not handle " + msg.what);
            }
        } finally {
            currentMessage = null;
        }
        if (quitting) {
            currentState.exit();
            currentState = null;
            deferred.clear();
            handler.removeCallbacksAndMessages(null);
            thread.getLooper().quit();
            return;
        }
        if (destState != null && destState != currentState) {
            currentState.exit();
            currentState = destState;
            destState = null;
            currentState.enter();
            for (int i = deferred.size() - 1; i >= 0; i--) {
                Message again = deferred.get(i);
                again.setTarget(handler);
                handler.sendMessageAtFrontOfQueue(again);
            }
            deferred.clear();
        } else {
            destState = null;
        }
    }

    protected final Looper getLooper() {
        return thread.getLooper();
    }
}
