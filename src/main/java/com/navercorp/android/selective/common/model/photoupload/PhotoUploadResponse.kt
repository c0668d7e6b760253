package com.navercorp.android.selective.common.model.photoupload

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The photo upload server's answer (XML, read by SimpleXmlConverterFactory): the uploaded image's path, relative to
 * the image delivery domain; isSuccess and the errors (index, reason) when the uploader refuses the photo. Other
 * elements of the answer are skipped.
 */
@Root(strict = false)
data class PhotoUploadResponse(
    @field:Element(name = "url", required = false)
    @param:Element(name = "url", required = false)
    val url: String? = "",
    @field:Element(name = "isSuccess", required = false)
    @param:Element(name = "isSuccess", required = false)
    val isSuccess: Boolean? = null,
    @field:ElementList(name = "errors", entry = "error", required = false)
    @param:ElementList(name = "errors", entry = "error", required = false)
    val errors: List<Error>? = null,
)
