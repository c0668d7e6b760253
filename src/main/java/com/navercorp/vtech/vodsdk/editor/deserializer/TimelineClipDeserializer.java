package com.navercorp.vtech.vodsdk.editor.deserializer;

import com.navercorp.vtech.vodsdk.editor.models.clips.TimelineClipBaseModel;

/**
 * Reads a TimelineClipBaseModel as the subclass it was written from.
 */
public class TimelineClipDeserializer extends ClassNameDeserializer<TimelineClipBaseModel> {
    public TimelineClipDeserializer() {
        super(TimelineClipBaseModel.class);
    }
}
