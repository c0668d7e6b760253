package com.naver.prismplayer

class MediaWrapperSource(
    val media: Media
) : MediaSource2("media://${media.mediaMeta.id}", data = media, title = media.mediaMeta.title) {

}
