/*
 * Callback that runs the mixer's mixLoop with the mixer state captured at construction.
 */
package com.navercorp.vtech.livesdk.core

internal class TaskInvokeAction(
    private val owner: HandlerAudioMixer,
    private val task: HandlerAudioMixer.MixerState
) : () -> Unit {
    override fun invoke() {
        owner.mixLoop(task)
    }
}
