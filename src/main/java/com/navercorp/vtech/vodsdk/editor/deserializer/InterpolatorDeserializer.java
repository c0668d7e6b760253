package com.navercorp.vtech.vodsdk.editor.deserializer;

import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.InterpolatorBaseModel;

/**
 * Reads a InterpolatorBaseModel as the subclass it was written from.
 */
public class InterpolatorDeserializer extends ClassNameDeserializer<InterpolatorBaseModel> {
    public InterpolatorDeserializer() {
        super(InterpolatorBaseModel.class);
    }
}
