package com.naver.prismplayer.service.mediasession

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.naver.prismplayer.utils.registerReceiverCompat

/**
 * Follows whether the session of [token] is playing. While it plays and [pauseOnAudioBecomingNoisy] is set, the
 * audio becoming noisy (headphones unplugged) pauses it through its transport controls.
 */
class MediaSessionHelper(
    context: Context,
    token: MediaSessionCompat.Token,
    private val pauseOnAudioBecomingNoisy: Boolean
) {
    private val context = context.applicationContext
    private val controller = MediaControllerCompat(this.context, token)
    private var receiverRegistered = false

    var isPlaying = false
        private set

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY && isPlaying) {
                controller.transportControls.pause()
            }
        }
    }

    fun setPlaying() {
        isPlaying = true
        if (pauseOnAudioBecomingNoisy && !receiverRegistered) {
            context.registerReceiverCompat(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            receiverRegistered = true
        }
    }

    fun setPaused() {
        isPlaying = false
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver)
            receiverRegistered = false
        }
    }
}
