/*
 * Holds a typeface's optional id, a name that defaults to Default, and a mutable optional path.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

data class TypefaceInfo(val id: String? = null,
  val name: String = "Default",
  var path: String? = null)
