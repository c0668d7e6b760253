package com.naver.prismplayer.player.exocompat

import android.content.Context
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

/**
 * The bandwidth meter the players share (one per process), so an estimate carries over from one
 * playback to the next.
 */
fun getOrCreateBandwidthMeter(context: Context): DefaultBandwidthMeter =
    DefaultBandwidthMeter.getSingletonInstance(context)
