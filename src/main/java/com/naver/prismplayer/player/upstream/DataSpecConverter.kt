/*
 * Converts a media3 DataSpec to a DataInterceptor.Request2 and back, so an interceptor can inspect
 * and rewrite a request. DataSpec fields that Request2 has no slot for (key, flags, customData,
 * uriPositionOffset) travel in its extras map under fixed string keys, and buildDataSpec reads
 * them back by the same keys.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import androidx.media3.datasource.DataSpec
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.utils.toUpperCaseUs

internal fun DataSpec.toInterceptedData(extras: Map<String, Any?>): DataInterceptor.Request2 =
  buildInterceptedData(extras)

internal fun DataInterceptor.Request2.toDataSpec(): DataSpec =
  buildDataSpec()

private fun DataSpec.buildInterceptedData(extras: Map<String, Any?>): DataInterceptor.Request2 {
  val httpUri: Uri = uri
  // Any exception from reading the method string gives a null method instead of failing the
  // conversion.
  val httpMethod: String? = kotlin.runCatching { httpMethodString }.getOrNull()
  val httpBody: ByteArray? = httpBody
  val httpHeaders: Map<String, String> = httpRequestHeaders.toMap()

  val position = position
  val length = length

  // Caller extras go in last, so an extra named "flags" replaces the DataSpec's flags.
  val assets = LinkedHashMap<String, Any?>().apply {
    key?.let { this["key"] = it }
    put("flags", flags)
    customData?.let { this["customData"] = it }
    put("uriPositionOffset", uriPositionOffset)
    putAll(extras)
  }

  return DataInterceptor.Request2(
    httpUri,
    httpMethod,
    httpBody,
    httpHeaders,
    position,
    length,
    assets
  )
}

private fun DataInterceptor.Request2.buildDataSpec(): DataSpec {
  val httpUri: Uri = uri

  // Upper-casing lets "post" map to POST; any other method, such as "PUT", gives null, and the
  // builder keeps its default method.
  val method = httpMethod?.toUpperCaseUs()
  val httpMethod: Int? = when (method) {
    "GET" -> DataSpec.HTTP_METHOD_GET
    "POST" -> DataSpec.HTTP_METHOD_POST
    "HEAD" -> DataSpec.HTTP_METHOD_HEAD
    else -> null
  }

  val httpHeaders = headers.toMutableMap()

  val position = position
  val length = length
  // Safe casts turn a wrong-typed extra into null, so its builder default is kept; for example an
  // Int 5 under "uriPositionOffset" fails the Long cast.
  val key = extras["key"] as? String
  val flags = extras["flags"] as? Int
  val customData: Any? = extras["customData"]
  val uriPositionOffset = extras["uriPositionOffset"] as? Long

  val builder = DataSpec.Builder()
  builder.setUri(httpUri)
  httpMethod?.let(builder::setHttpMethod)
  builder.setHttpRequestHeaders(httpHeaders)
  builder.setPosition(position)
  builder.setLength(length)
  key?.let(builder::setKey)
  flags?.let(builder::setFlags)
  customData?.let { builder.setCustomData(it) }
  uriPositionOffset?.let(builder::setUriPositionOffset)
  return builder.build()
}
