package ads.glad

import com.naver.prismplayer.s3_2

class GladAdSource(
    val baseSource: s3_2,
    val gladAdParams: Any,
    title: String? = null
) : s3_2(
    uri = "glad://${baseSource.n()}",
    title = title ?: baseSource.o(),
    description = baseSource.l(),
    coverUrl = baseSource.j()
)
