/*
 * Client entry point that creates a StoryboardPreviewer on the messenger's two threads and
 * forwards events, the output surface and a timeout to it as handler messages.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.navercorp.vtech.vodsdk.decoder.HdrMode;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;

public class StoryboardClient extends StoryboardMessenger {
    public StoryboardClient(@NonNull StoryboardContext context, @NonNull HdrMode hdrMode, @NonNull OnStoryboardListener listener) {
        super(listener);
        this.engine = new StoryboardPreviewer(context, hdrMode, engineThread.getLooper(), listener, userInteractionThread.getLooper());
    }

    public void sendEvent(EventData eventData) {
        // User events go to the interaction handler as message 20001, not the storyboard handler.
        engine.getInteractionHandler().sendMessage(engine.getInteractionHandler().obtainMessage(20001, eventData));
    }

    public void setSurface(Surface surface) {
        engine.getStoryboardHandler().sendPriorityMessage(engine.getStoryboardHandler().obtainMessage(10002, surface));
    }

    // the 64-bit timeout is split into its high and low 32 bits
    public void setTimeout(long timeoutNs) {
        // For 5000000000 ns, left is 1 and right is 705032704.
        int left = (int)(timeoutNs >> 32);
        int right = (int)timeoutNs;
        engine.getStoryboardHandler().sendMessage(engine.getStoryboardHandler().obtainMessage(10018, left, right));
    }
}
