/*
 * Export front end over the messenger base class. The constructor builds either a
 * StoryboardEncoder or a GraphStoryboardEngine on the inherited engine and user-interaction
 * loopers and stores it in the inherited engine field. setOutputPath then forwards the output
 * destination to whichever one was built.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.navercorp.vtech.vodsdk.decoder.HdrMode;

public class StoryboardExporter extends StoryboardMessenger {

    public StoryboardExporter(@NonNull final StoryboardContext userContext,
                              @NonNull final HdrMode hdrMode,
                              final boolean useTranscoding, final boolean useSwEncoder,
                              @NonNull final OnStoryboardListener listener){
        super(listener);

        // Transcoding runs on the encoder engine, otherwise the graph engine is used.
        if(useTranscoding){
            engine = new StoryboardEncoder(userContext, hdrMode, useSwEncoder, engineThread.getLooper(), listener, userInteractionThread.getLooper());
        }else{
            engine = new GraphStoryboardEngine(userContext, hdrMode, useSwEncoder, engineThread.getLooper(), listener, userInteractionThread.getLooper());
        }
    }

    public void setOutputPath(final Uri outputPathUri){
        // The two engine types name their setters differently; an engine of any other type leaves
        // the output unset.
        if(engine instanceof GraphStoryboardEngine) {
            ((GraphStoryboardEngine) engine).setOutputPath(outputPathUri);
        }else if(engine instanceof StoryboardEncoder){
            ((StoryboardEncoder) engine).setOutputUri(outputPathUri);
        }
    }
}
