package media;

import android.media.MediaFormat;

/**
 * Stateless helper; its only member is static.
 */
public final class MediaFormatCopier {

    /**
     * Returns a new MediaFormat holding a copy of the given format's entries.
     */
    public static MediaFormat copyFormat(MediaFormat mediaFormat) {
        return new MediaFormat(mediaFormat);
    }

}
