/*
 * Defines an unchecked exception whose required message is exposed as a non-null property.
 */
package com.navercorp.android.selective.live.model.live.shortclip

class ShortClipDeleteInvalidRepresentProductImageException(override val message: String) :
    RuntimeException(message)
