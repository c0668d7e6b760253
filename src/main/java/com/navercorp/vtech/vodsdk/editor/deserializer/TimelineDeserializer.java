package com.navercorp.vtech.vodsdk.editor.deserializer;

import com.navercorp.vtech.vodsdk.editor.models.timelines.TimelineBaseModel;

/**
 * Reads a TimelineBaseModel as the subclass it was written from.
 */
public class TimelineDeserializer extends ClassNameDeserializer<TimelineBaseModel> {
    public TimelineDeserializer() {
        super(TimelineBaseModel.class);
    }
}
