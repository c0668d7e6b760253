/*
 * Describes a media source whose id, by default, also serves as its url and data, plus extras and
 * optional display text. Copies go through a chain of copyWith helpers that each take one more
 * leading field and keep the rest, and all of them end in copyAll.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.ellipsize
import kotlin.jvm.JvmField

/**
 * The media source the loaders and players take (callers name it [MediaSource]).
 */
typealias MediaSource = MediaSource2

/**
 * Media source
 *
 * @property id source id
 * @property url source url
 * @property data source data for media loader
 * @property extras extra data for application
 *
 * @constructor creates media source
 */
open class MediaSource2(
  val id: String,
  val url: String = id,
  val data: Any = id,
  val extras: Map<String, Any> = mutableMapOf<String, Any>(),
  val title: String? = null,
  val description: String? = null,
  val coverUrl: String? = null
) {

  companion object {
    @JvmField
    val EMPTY = MediaSource2("")
  }

  /**
   * This and the next two helpers put the extras into a new mutable map, so the copy does not
   * share this source's extras map.
   */
  fun copy(): MediaSource2 {
    return copyAll(id, url, data, extras.toMutableMap(), title, description, coverUrl)
  }

  /**
   * The url and data keep this source's values and do not follow the new id.
   */
  fun copyWithId(id: String): MediaSource2 {
    return copyAll(id, url, data, extras.toMutableMap(), title, description, coverUrl)
  }

  fun copyWithIdAndUrl(id: String, url: String): MediaSource2 {
    return copyAll(id, url, data, extras.toMutableMap(), title, description, coverUrl)
  }

  fun copyWithData(
    id: String,
    url: String,
    data: Any
  ): MediaSource2 {
    return copyAll(id, url, data, extras.toMutableMap(), title, description, coverUrl)
  }

  /**
   * From here on, the caller's extras map is passed on as given and not copied.
   */
  fun copyWithExtras(
    id: String,
    url: String,
    data: Any,
    extras: Map<String, Any>
  ): MediaSource2 {
    return copyAll(id, url, data, extras, title, description, coverUrl)
  }

  fun copyWithTitle(
    id: String,
    url: String,
    data: Any,
    extras: Map<String, Any>,
    title: String?
  ): MediaSource2 {
    return copyAll(id, url, data, extras, title, description, coverUrl)
  }

  fun copyWithDescription(
    id: String,
    url: String,
    data: Any,
    extras: Map<String, Any>,
    title: String?,
    description: String?
  ): MediaSource2 {
    return copyAll(id, url, data, extras, title, description, coverUrl)
  }

  /**
   * Always builds a plain MediaSource2, so a subclass's type and added fields are not carried into
   * copies.
   */
  fun copyAll(
    id: String,
    url: String,
    data: Any,
    extras: Map<String, Any>,
    title: String?,
    description: String?,
    coverUrl: String?
  ): MediaSource2 {
    return MediaSource2(id, url, data, extras, title, description, coverUrl)
  }

  /**
   * Shortens the id and url with ellipsize (to 10 and 50) and shows only the class of data and the
   * size of extras.
   */
  override fun toString(): String {
    return "${javaClass.simpleName}@${Integer.toHexString(hashCode())}(" +
      "id='${id.ellipsize(10)}', url='${url.ellipsize(50)}', data class=${data::class.java.name}, extras size=${extras.size}, " +
      "title='$title'description='$description'coverUrl='$coverUrl')"
  }
}
