package com.navercorp.vtech.broadcast.experimental;

import android.os.Message;

/**
 * One state of a {@link StateMachine}: entered when the machine moves to it, exited when it
 * leaves, and given every message while current.
 */
public abstract class State {

    public void enter() {
    }

    public void exit() {
    }

    /**
     * @return true if the message was handled; an unhandled message is logged and dropped
     */
    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }
}
