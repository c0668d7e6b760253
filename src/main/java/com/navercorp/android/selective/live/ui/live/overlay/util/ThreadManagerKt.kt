/*
 * Top-level shortcuts that send a lambda to the worker pool, the audio pool or the main thread.
 * Each call reads ThreadManager.instance anew, so after cancelAll the work goes to a fresh
 * manager.
 */
@file:JvmName("ThreadManagerKt")

package com.navercorp.android.selective.live.ui.live.overlay.util

internal fun threadAudio(runnable: () -> Unit) {
    ThreadManager.instance.executeAudio(runnable)
}

internal fun threadMain(runnable: () -> Unit) {
    ThreadManager.instance.executeOnMainThread(runnable)
}

internal fun threadWorker(runnable: () -> Unit) {
    ThreadManager.instance.execute(runnable)
}

/**
 * A positive delay schedules the task; zero or a negative value runs it at once, with no
 * scheduling.
 */
internal fun threadAudio(delay:Int ,runnable: () -> Unit) {
    if (delay > 0) {
        threadAudio(delay.toLong(), runnable)
    } else {
        threadAudio(runnable)
    }
}

/**
 * This always uses postDelayed, so a delay of zero still posts to the main queue rather than
 * running inline.
 */
internal fun threadMain(delay:Int ,runnable: () -> Unit) {
    ThreadManager.instance.executeDelayedOnMainThread(runnable, delay.toLong())
}

internal fun threadWorker(delay:Int ,runnable: () -> Unit) {
    if (delay > 0) {
        threadWorker(delay.toLong(), runnable)
    } else {
        threadWorker(runnable)
    }
}

internal fun threadMain(delay:Long ,runnable: () -> Unit) {
    ThreadManager.instance.executeDelayedOnMainThread(runnable, delay)
}

internal fun threadAudio(delay:Long, runnable: () -> Unit) {
    ThreadManager.instance.executeAudioDelayed(runnable, delay)
}

internal fun threadWorker(delay:Long, runnable: () -> Unit) {
    ThreadManager.instance.executeDelayed(runnable, delay)
}
