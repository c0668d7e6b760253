/*
 * Keeps two fixed PTS values set at construction: getTimestamp reports the frame PTS and
 * getRefPtsUs the reference PTS. The event carries no user data and has nothing to free on close.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.filtergraph.MediaEvent;

/**
 * Media event carrying a frame PTS and a reference PTS.
 */
public class TimedMediaEvent implements MediaEvent {

    private final long framePtsUs;
    private final long refPtsUs;

    public TimedMediaEvent(long framePtsUs, long refPtsUs){
        this.framePtsUs = framePtsUs;
        this.refPtsUs = refPtsUs;
    }

    @Override
    public Object getUserData() { return null; }

    @Override
    public long getTimestamp() { return framePtsUs; }

    @Override
    public void close() throws Exception {

    }

    public long getRefPtsUs() {
        return refPtsUs;
    }
}
