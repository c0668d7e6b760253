package com.navercorp.android.selective.common.model.photoupload

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The photo upload server's answer (XML, read by SimpleXmlConverterFactory): the uploaded image's path, relative to
 * the image delivery domain. Other elements of the answer are skipped.
 */
@Root(strict = false)
data class PhotoUploadResponse(
    @field:Element(name = "url", required = false)
    @param:Element(name = "url", required = false)
    val url: String? = "",
)
