/*
 * Turns client commands into numbered messages on the engine's storyboard and interaction
 * handlers, each running on a HandlerThread started in the constructor. Subclasses must assign
 * engine; every method except shutdown dereferences it, and shutdown sets it to null.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import android.os.HandlerThread;

import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel;
import com.navercorp.vtech.vodsdk.filter.engine.CustomFilter;

import java.io.Serializable;
import java.util.Arrays;

public class StoryboardMessenger {
    protected final HandlerThread engineThread = new HandlerThread("StoryboardEngine_Thread");
    protected final HandlerThread userInteractionThread;

    protected StoryboardPlayer engine;

    public StoryboardMessenger(OnStoryboardListener listener) {
        engineThread.start();

        userInteractionThread = new HandlerThread("StoryboardUserInteraction_Thread");
        userInteractionThread.start();
    }

    public void shutdown(boolean userCanceled) {
        try {
            // Each queue clear sits in its own try, so a failure, including a null engine, is
            // printed and the following steps still run.
            this.engine.getStoryboardHandler().removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.engine.getInteractionHandler().removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (engine != null) {
            // Sent after both queues are emptied so the 10004 shutdown request is not preceded by
            // stale commands.
            engine.getStoryboardHandler().sendPriorityMessage(engine.getStoryboardHandler().obtainMessage(10004, userCanceled));
        }
        if (engineThread != null) {
            // quitSafely lets messages already due, such as 10004, run before the engine looper
            // ends, while the interaction thread's pending messages are dropped by quit.
            engineThread.quitSafely();
        }
        if (userInteractionThread != null) {
            userInteractionThread.quit();
        }
        engine = null;
    }

    public long getCurrentPosition() {
        // Reads the engine's position directly on the calling thread instead of through a message.
        return engine.getCurrentPositionUs();
    }

    public void loadStoryboard(StoryboardModel storyboardModel) {
        engine.getStoryboardHandler().sendMessage(engine.getStoryboardHandler().obtainMessage(10001, storyboardModel));
    }

    public void resume() {
        // Pending 10005 messages are removed first; resume and stop then use priority sends, while
        // pause is queued normally.
        clearPendingMessages();
        engine.getStoryboardHandler().sendPriorityMessage(engine.getStoryboardHandler().obtainMessage(10007));
    }

    public void pause() {
        clearPendingMessages();

        engine.getStoryboardHandler().sendMessage(engine.getStoryboardHandler().obtainMessage(10006));
    }

    public void stop() {
        clearPendingMessages();

        engine.getStoryboardHandler().sendPriorityMessage(engine.getStoryboardHandler().obtainMessage(10008));
    }


    public void updateFilter(final CustomFilter filter) {
        engine.getStoryboardHandler().sendMessage(engine.getStoryboardHandler().obtainMessage(10016, filter));
    }

    public void addFilter(final CustomFilter filter) {
        engine.getStoryboardHandler().sendMessage(engine.getStoryboardHandler().obtainMessage(10017, filter));
    }


    public void seekTo(long timeUs, boolean forceSeek) {
        // Both seek IDs are cleared first so only the newest seek stays queued; forceSeek picks
        // 10009 or 10010 and also travels with the time in the message.
        clearPendingMessages();
        clearSeekMessages();

        int msgId = forceSeek ? 10009 : 10010;
        engine.getStoryboardHandler().sendMessage(engine.getStoryboardHandler().obtainMessage(msgId,
            Arrays.asList(new Serializable[]{timeUs, forceSeek})));
    }

    private void clearPendingMessages() {
        this.engine.getStoryboardHandler().removeMessages(10005);
    }

    // drops seek requests that have not been handled yet
    private void clearSeekMessages() {
        this.engine.getStoryboardHandler().removeMessages(10009);
        this.engine.getStoryboardHandler().removeMessages(10010);
    }
}
