package com.navercorp.vtech.broadcast.filter

import android.content.res.AssetManager

import java.io.IOException

/**
 * Asset 에서 읽어들이는 VFX 를 나타낸다.
 *
 * @param assetManager asset file 을 접근하기 위한 AssetManager
 */
data class AssetVfxResource(
    val assetManager: AssetManager,
    val path: String) : VfxResource {
  private val parent: String by lazy {
    // A path without '/' gives an empty parent, which lists the asset root; e.g. "fx/a.vfx" gives
    // parent "fx" and name "a.vfx".
    path.substringBeforeLast('/', "")
  }
  private val name: String by lazy {
    path.substringAfterLast('/')
  }

  /**
   * 전달된 assetManager 와 path 를 이용해 전달된 asset 이 존재하는 리소스인지 검사하고 그 결과를 반환한다.
   *
   * @return true if exists
   */
  @Throws(IOException::class)
  override fun exists(): Boolean {
    // AssetManager.list may return null; that is taken as an empty listing, so exists() returns
    // false instead of failing.
    return name in (assetManager.list(parent) ?: arrayOf())
  }

  /**
   * 이 리소스를 디버그 문자열로 반환한다.
   *
   * @return 리소스에 대한 디버그 문자열
   */
  override fun toString(): String {
    return "AssetVfxResource(assetManager=$assetManager, path=$path)"
  }
}
