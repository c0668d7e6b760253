package com.navercorp.vtech.filtergraph

/**
 * A frame that carries no media; filters tell it from media frames with `instanceof` and hand it
 * to [Filter2.onEvent].
 */
interface MediaEvent : MediaFrame
