package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

/**
 * A still image shown for the clip's duration.
 */
public class ImageMediaClipModel extends MediaClipBaseModel {
    public ImageMediaClipModel(Uri mediaPathUri, long duration) {
        super(mediaPathUri, duration);
    }
}
