/*
 * Function object delegating to MediaSource close for the passed source.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.source.core.MediaSource

internal object MediaSourceCloser : (MediaSource) -> Unit by MediaSource::close
