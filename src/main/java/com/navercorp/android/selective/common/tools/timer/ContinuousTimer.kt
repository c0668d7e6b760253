/*
 * Measures elapsed time as a list of finished parts plus one running part. The timing runs on its
 * own HandlerThread, and results reach OnTimerUpdateListener on the main thread. Public calls set
 * currentState on the caller's thread and send a message. timerThreadCallback then updates
 * startTime and partList, and after each message it posts the current part and total. While the
 * timer runs, a LOOPING message re-sends itself every updateInterval ms and pauses the timer once
 * the total reaches maxTime. pause and undoLast do nothing until start or restorePartTimes has
 * created the handler thread.
 */
package com.navercorp.android.selective.common.tools.timer

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class ContinuousTimer {

    @Retention(AnnotationRetention.SOURCE)
    private annotation class State {

        companion object {

            const val STOP = 0

            const val START = 1

            const val PAUSE = 2
        }
    }

    // Timer Handler
    private var timerThread: HandlerThread? = null
    private var timerThreadHandler: Handler? = null
    /**
     * Runs on the timer thread and handles messages in the order they were sent.
     */
    private val timerThreadCallback = Handler.Callback {
        when (it.what) {
            HANDLERMESSAGE_START -> {
                // 시작
                startTime = System.currentTimeMillis()
                // 갱신
                timerThreadHandler!!.sendEmptyMessageDelayed(HANDLERMESSAGE_LOOPING, updateInterval)
            }

            HANDLERMESSAGE_LOOPING -> {
                // 갱신
                timerThreadHandler!!.sendEmptyMessageDelayed(HANDLERMESSAGE_LOOPING, updateInterval)
            }

            HANDLERMESSAGE_PAUSE -> {
                timerThreadHandler!!.removeMessages(HANDLERMESSAGE_LOOPING)
                // startTime is -1 when no part is running, so pausing with nothing running adds no
                // part.
                if (startTime > 0L) {
                    partList!!.add(System.currentTimeMillis() - startTime)
                }
                // Parts Update
                callbackPartUpdate()
                startTime = -1L
            }

            // Records the running part without notifying onPartsUpdate; the
            // callbackCurrentTime(true) below then decides whether to release the thread.
            HANDLERMESSAGE_STOP -> {
                if (startTime > 0L) {
                    partList!!.add(System.currentTimeMillis() - startTime)
                }
                startTime = -1L
            }

            HANDLERMESSAGE_RELEASE -> {
                releaseTimerHandler()
                startTime = -1L
                // Returning here skips the shared time update below, so a release posts nothing to
                // the listener.
                return@Callback false
            }

            HANDLERMESSAGE_UNDO_LAST -> {
                // Drops only the last finished part and leaves a running part alone: parts [1000,
                // 2000] become [1000] and onPartsUpdate([1000]) is called, while [1000] becomes []
                // and onRemovedAll is called.
                partList?.let {
                    if (it.size > 0) {
                        it.removeAt(it.size - 1) // update
                        if (it.isEmpty()) {
                            // Remove all callback
                            callbackRemovedAll()
                        } else {
                            // Parts Update for undo-last
                            callbackPartUpdate()
                        }
                    }
                }
            }

            HANDLERMESSAGE_UNDO_ALL -> {
                partList!!.clear()
                callbackRemovedAll()
            }
        }
        // Every message except RELEASE reaches this line, so each one posts a time update, and
        // only STOP asks for a release.
        callbackCurrentTime(it.what == HANDLERMESSAGE_STOP)
        // The max-time check runs only on LOOPING messages, so a paused or stopped timer never
        // fires onFinished.
        if (it.what == HANDLERMESSAGE_LOOPING) {
            // Looping만 Max 체크
            checkFinish()
        }
        false
    }

    /**
     * [UI 전용] Thread
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    /**
     * A value of 0 or less means no part is running; START sets it to the wall clock.
     */
    private var startTime = -1L // 시작 시 로직에서 system.current.current 로 갱신됨.
    private var updateInterval: Long = DEFAULT_UPDATE_INTERVAL

    /**
     * restorePartTimes stores the caller's own list here, so later adds, removals and clears
     * change that list.
     */
    private var partList: MutableList<Long>? = null

    @State
    private var currentState = State.STOP
    /**
     * With the default of 0, the first LOOPING message finds total >= 0 and pauses the timer with
     * onFinished.
     */
    private var maxTime = 0L
    private var onTimerUpdateListener: OnTimerUpdateListener? = null

    init {
        partList = ArrayList()
    }

    // ----------------- Private Methods -----------------

    private fun callbackCurrentTime(forceUpdate: Boolean) {
        val updateSystemTime: Long = System.currentTimeMillis()
        // check valid parts
        val valid = startTime > 0L

        val forceUpdateSystemTime = updateSystemTime
        val currentPartsTime = if (valid) updateSystemTime - startTime else 0L
        // Part and total come from one clock reading on the timer thread, so they agree; the
        // main-thread post only delivers them.
        val totalTime = getTotalTime(forceUpdateSystemTime)

        mainThreadHandler.post {
            onTimerUpdateListener?.onTimerUpdate(currentPartsTime, totalTime)
            // This check runs when the post executes, so a start() made after stop() keeps the
            // thread alive.
            if (forceUpdate && currentState != State.START) {
                timerThreadHandler?.sendEmptyMessage(HANDLERMESSAGE_RELEASE)
            }
        }
    }

    private fun callbackOnFinish() {
        mainThreadHandler.post {
            onTimerUpdateListener?.onFinished()
        }
    }

    private fun callbackPartUpdate() {
        // Copies the list before posting, so the listener sees the parts as they were at this
        // moment.
        val parts = partList?.toList()
        mainThreadHandler.post {
            parts?.let { onTimerUpdateListener?.onPartsUpdate(it) }
        }
    }

    private fun callbackRemovedAll() {
        mainThreadHandler.post {
            onTimerUpdateListener?.onRemovedAll()
        }
    }

    private fun checkFinish() {
        // Example: maxTime 5000, parts [3000] and a running part of 2050 give 5050 >= 5000, so
        // pause() stores the part and onFinished follows.
        if (getTotalTime(System.currentTimeMillis()) >= maxTime) {
            // 멈추고 max callback.
            pause()

            // max callback.
            callbackOnFinish()
        }
    }

    private fun getTotalTime(forceUpdateSystemTime: Long): Long {
        // check valid parts
        val valid = startTime > 0
        // Example: parts [1000, 500] and startTime 200 ms ago give 1000 + 500 + 200 = 1700.
        val currentPartsTime = if (valid) forceUpdateSystemTime - startTime else 0L

        var totalTime = 0L
        partList?.forEach {
            totalTime += it
        }

        totalTime += currentPartsTime

        return totalTime
    }

    private fun releaseTimerHandler() {
        // Must be released.
        timerThreadHandler?.removeCallbacksAndMessages(null)
        timerThreadHandler = null
        timerThread?.quit()
        timerThread = null
    }

    private fun setTimerHandler() {
        // A thread is created only when none exists, so a start after a pause reuses the same
        // thread.
        if (timerThreadHandler == null) {
            val name = "TimerThread_${System.currentTimeMillis()}"
            timerThread = HandlerThread(name)
            timerThread!!.start()
            timerThread!!.looper.apply {
                timerThreadHandler = Handler(this, timerThreadCallback)
            }
        }
    }

    // ----------------- Public Interfaces -----------------
    val isPaused: Boolean
        get() {
            return currentState == State.PAUSE
        }

    fun pause() {
        if (currentState != State.PAUSE) {
            val localHandler = timerThreadHandler

            if (localHandler != null) {
                localHandler.let {
                    currentState = State.PAUSE
                    // Drops every queued message, including LOOPING and pending undos, before
                    // PAUSE stores the running part.
                    localHandler.removeCallbacksAndMessages(null)
                    it.sendEmptyMessage(HANDLERMESSAGE_PAUSE)
                }
            }
        }
    }

    fun restorePartTimes(partList: MutableList<Long>) {
        this.partList = partList
        setTimerHandler() // Set handler
    }

    fun setMaxTime(maxTime: Long) {
        this.maxTime = maxTime
    }

    fun setOnTimerUpdateListener(onTimerUpdateListener: OnTimerUpdateListener?) {
        this.onTimerUpdateListener = onTimerUpdateListener
    }

    fun setUpdateInterval(updateInterval: Long) {
        this.updateInterval = updateInterval
    }

    fun start() {
        if (currentState != State.START) {
            currentState = State.START
            setTimerHandler() // Set handler
            // Clears a queued LOOPING and RELEASE so a restart neither runs two loops nor quits
            // the thread it is about to use.
            timerThreadHandler!!.removeMessages(HANDLERMESSAGE_LOOPING)
            timerThreadHandler!!.removeMessages(HANDLERMESSAGE_RELEASE)
            timerThreadHandler!!.sendEmptyMessage(HANDLERMESSAGE_START)
        }
    }

    fun stop() {
        val localHandler = timerThreadHandler
        // From START, the STOP message stores the running part and its update then asks for
        // RELEASE; otherwise the thread is released at once; with no thread, only startTime is
        // reset.
        if (currentState == State.START && localHandler != null) {
            localHandler.removeCallbacksAndMessages(null)
            localHandler.sendEmptyMessage(HANDLERMESSAGE_STOP)
        } else if (localHandler != null) {
            localHandler.removeCallbacksAndMessages(null)
            localHandler.sendEmptyMessage(HANDLERMESSAGE_RELEASE)
        } else {
            startTime = -1L
        }

        currentState = State.STOP
    }

    fun undoLast() {
        val localHandler = timerThreadHandler
        if (localHandler != null) {
            // While running, the queued LOOPING is kept so timing continues after the undo.
            if (currentState != State.START) {
                localHandler.removeCallbacksAndMessages(null)
            }
            localHandler.sendEmptyMessage(HANDLERMESSAGE_UNDO_LAST)
        }
    }

    fun undoAll() {
        // Stops looping and clears every part; with no thread, the list is cleared and reported on
        // the caller's thread.
        currentState = State.STOP
        val localHandler = timerThreadHandler
        if (localHandler != null) {
            localHandler.removeCallbacksAndMessages(null)
            localHandler.sendEmptyMessage(HANDLERMESSAGE_UNDO_ALL)
        } else {
            partList!!.clear()
            callbackRemovedAll()
        }
    }

    /**
     * Times are in milliseconds, and every call is posted to the main thread.
     */
    interface OnTimerUpdateListener {
        fun onTimerUpdate(currentPartTimeMsec: Long, totalTimeMsec: Long)
        fun onPartsUpdate(partTimes: List<Long>)
        fun onFinished()
        fun onRemovedAll()
    }

    companion object {

        private const val DEFAULT_UPDATE_INTERVAL = 100L

        /**
         * Message codes for the timer thread; their order in the queue decides the order in which
         * parts are stored and released.
         */
        private const val HANDLERMESSAGE_START = 1
        private const val HANDLERMESSAGE_PAUSE = 2
        private const val HANDLERMESSAGE_STOP = 3
        private const val HANDLERMESSAGE_LOOPING = 4
        private const val HANDLERMESSAGE_UNDO_LAST = 5
        private const val HANDLERMESSAGE_UNDO_ALL = 6
        private const val HANDLERMESSAGE_RELEASE = 7
    }
}
