/*
 * Wraps an HttpDataSource so that each open sends a Cookie request header looked up for the
 * request's URI, and passes every other call straight to the wrapped source. The cookieSet flag
 * carries state from one open to the next, so the header added for one request is removed before
 * the next lookup. The nested factory wraps each source its base factory creates.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import com.naver.prismplayer.net.getCookieForUri

internal class CookieDataSource(private val baseSource: HttpDataSource) : HttpDataSource {

  /**
   * True only while the last open added a Cookie header, so the next open removes that header and
   * leaves other request properties alone.
   */
  private var cookieSet = false

  override fun open(dataSpec: DataSpec): Long {
    // Clearing before the lookup means a URI with no cookie never sends the previous request's
    // cookie; a Cookie the caller set after such an open is removed here too.
    if (cookieSet) {
      clearRequestProperty("Cookie")
      cookieSet = false
    }
    // An empty URI skips the lookup, so no header is added and cookieSet stays false.
    if (dataSpec.uri != Uri.EMPTY) {
      val cookie = getCookieForUri(dataSpec.uri)
      if (cookie != null) {
        // This must be set before baseSource.open so that the header goes out with this request.
        // It is cleared at the next open, so it goes out with this request only.
        setRequestProperty("Cookie", cookie)
        cookieSet = true
      }
    }
    return baseSource.open(dataSpec)
  }

  override fun addTransferListener(listener: TransferListener) = baseSource.addTransferListener(listener)
  override fun clearAllRequestProperties() = baseSource.clearAllRequestProperties()
  override fun clearRequestProperty(name: String) = baseSource.clearRequestProperty(name)
  override fun close() = baseSource.close()
  override fun getResponseCode() = baseSource.responseCode
  override fun getResponseHeaders(): MutableMap<String, MutableList<String>> = baseSource.responseHeaders
  override fun getUri(): Uri? = baseSource.uri
  override fun read(buffer: ByteArray, offset: Int, length: Int): Int = baseSource.read(buffer, offset, length)
  override fun setRequestProperty(name: String, value: String) = baseSource.setRequestProperty(name, value)

  /**
   * Each created source gets its own cookie state.
   */
  class CookieDataSourceFactory(val baseFactory: HttpDataSource.Factory) : HttpDataSource.Factory {
    override fun createDataSource(): HttpDataSource =
      CookieDataSource(baseFactory.createDataSource())

    override fun setDefaultRequestProperties(defaultRequestProperties: MutableMap<String, String>) =
      baseFactory.setDefaultRequestProperties(defaultRequestProperties)
  }
}
