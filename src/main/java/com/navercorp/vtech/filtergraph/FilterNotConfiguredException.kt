package com.navercorp.vtech.filtergraph

import com.navercorp.vtech.vodsdk.previewer.PreviewException2

/**
 * Indicates that a filter was used before it was configured.
 */
class FilterNotConfiguredException : PreviewException2 {
    /**
     * Every constructor passes its arguments unchanged to the matching PreviewException2
     * constructor.
     */
    constructor() : super() { }

    constructor(msg: String) : super(msg) { }

    constructor(msg: String, cause: Throwable) : super(msg, cause) { }

    constructor(cause: Throwable) : super(cause) { }
}
