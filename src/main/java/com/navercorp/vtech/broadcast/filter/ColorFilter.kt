package com.navercorp.vtech.broadcast.filter

import android.net.Uri

import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.ktlib.toUri

import java.io.File

/**
 * A filter which applies a color effect to the input.
 *
 * @param type describes how the [data] will be treated
 * @param uri of the content that will be the data for this color filter.
 * @see Type
 */
data class ColorFilter(
    val type: Type,
    val uri: Uri
) : Filter<ColorFilter.Control> {
  /**
   * The path becomes a file uri first, so the same existence check in init applies.
   */
  @Deprecated("대신 ColorFilter(Type, Uri) 를 사용하라.")
  constructor(type: Type, path: String) : this(type, File(path).toUri())

  /**
   * Construction fails with IllegalArgumentException when the content is missing, and both
   * constructors run this check.
   */
  init {
    require(PrismFileManager.exists(uri)) {
      "Content does not exist: ${uri}"
    }
  }

  /**
   * Describes how the [data] will be treated.
   *
   * @property LOOKUP indicates the data is a lookup table.
   * @property REMAP indicates the data is a filenames pair of a remapped pair colors. Each file should have a [Bitmap] which an image allowed.
   * @property TABLE indicates the data is included in a xml file.
   * @see AssetVfxResource
   * @see FileVfxResource
  */
  enum class Type {
    LOOKUP,
    REMAP,
    TABLE,
  }

  /**
   * Control interface for [ColorFilter].
   */
  interface Control : Filter.Control {
    /** The alpha value to blend the output. */
    var alpha: Float
  }

  @Deprecated("대신 uri 를 사용하라.")
  val path: String by lazy {
    // Only file URIs pass; any other uri throws IllegalStateException. A lazy value that throws is
    // not cached, so every later read checks again.
    check(with(PrismFileManager) { uri.isFile }) {
      "Not a file URI"
    }
    uri.path!!
  }
}
