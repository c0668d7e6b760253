package com.navercorp.vtech.broadcast.record.audio

/**
 * Control of the level meter filter: it is switched on and off like any audio filter.
 */
interface FullScaleMeterFilterControl : AudioFilterControl
