/*
 * A media source whose actual MediaSource2 comes from a getSource callback that receives this
 * source, with an optional looper.
 */
package com.naver.prismplayer

import android.os.Looper
import java.util.UUID

class ProvidedSource(
    id: String = UUID.randomUUID().toString(),
    title: String? = null,
    val looper: Looper? = null,
    val getSource: (source: ProvidedSource) -> MediaSource2
) : MediaSource2(id, title = title)
