package com.naver.prismplayer.player.audio

/**
 * A setting of an audio effect (loudness normalization, ...) that the player hands to its audio
 * processors; each processor picks out the kinds it applies.
 */
interface AudioEffect
