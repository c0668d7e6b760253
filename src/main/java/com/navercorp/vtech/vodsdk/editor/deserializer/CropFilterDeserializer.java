package com.navercorp.vtech.vodsdk.editor.deserializer;

import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropFilterBaseModel;

/**
 * Reads a CropFilterBaseModel as the subclass it was written from.
 */
public class CropFilterDeserializer extends ClassNameDeserializer<CropFilterBaseModel> {
    public CropFilterDeserializer() {
        super(CropFilterBaseModel.class);
    }
}
