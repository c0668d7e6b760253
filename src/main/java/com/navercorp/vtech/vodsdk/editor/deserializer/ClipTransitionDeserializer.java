package com.navercorp.vtech.vodsdk.editor.deserializer;

import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionBaseModel;

/**
 * Reads a ClipTransitionBaseModel as the subclass it was written from.
 */
public class ClipTransitionDeserializer extends ClassNameDeserializer<ClipTransitionBaseModel> {
    public ClipTransitionDeserializer() {
        super(ClipTransitionBaseModel.class);
    }
}
