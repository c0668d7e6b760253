package com.navercorp.android.selective.live.model.live.overlay.tools

/**
 * An animated GIF drawn over the broadcast: played, placed and animated like any other media
 * overlay (GifV15 draws it with the broadcast SDK's GIF overlay filter).
 */
interface Gif : MediaPlayer
