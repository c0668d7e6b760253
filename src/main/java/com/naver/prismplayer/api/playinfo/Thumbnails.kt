/*
 * Gson model with optional lists of Thumbnail and Sprite entries.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

internal class Thumbnails(@Expose val list: List<Thumbnail>?, @Expose val sprites: List<Sprite>?)
