package com.naver.prismplayer.videoadvertise

/**
 * Something that loads ads and takes page parameters (placement and the like) for its next
 * requests.
 */
interface AdLoader {
    fun updateParameters(parameters: Map<String, Any>)
}
