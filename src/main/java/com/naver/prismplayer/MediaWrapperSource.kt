package com.naver.prismplayer

class MediaWrapperSource(
    val media: Media
) : MediaSource2("media://${media.mediaMeta.mediaId}", extra = media, title = media.mediaMeta.titleText) {

}
