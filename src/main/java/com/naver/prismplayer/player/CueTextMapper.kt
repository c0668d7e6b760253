/*
 * Maps a subtitle Cue to its text, substituting empty text when the cue carries none.
 */
package com.naver.prismplayer.player

import androidx.media3.common.text.Cue

internal object CueTextMapper : (Cue) -> CharSequence {
    override fun invoke(cue: Cue): CharSequence {
        return cue.text ?: ""
    }
}
