package ads.glad

import com.naver.prismplayer.MediaSource2

class GladAdSource(
    val baseSource: MediaSource2,
    val gladAdParams: Any,
    title: String? = null
) : MediaSource2(
    id = "glad://${baseSource.id}",
    title = title ?: baseSource.title,
    description = baseSource.description,
    coverUrl = baseSource.coverUrl
)
