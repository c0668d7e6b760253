/*
 * Runs a background thread that posts a counter reset to the UI thread every timeoutMillis. If the
 * counter is still non-zero after the sleep, the UI thread is treated as blocked. A blocked tick
 * calls onAnrRaised first, then onAnrSaved once ActivityManager lists a process as NOT_RESPONDING.
 * At start, run calls checkLastExitInfo, which compares the system's recorded process exits with
 * suspicious ANRs saved by StorageAdapter and forwards matches to onSuspiciousAnr. tickCounter and
 * reported are shared with the UI thread, while anrDialogShowedLastTime and missedTicks carry
 * state between loop iterations.
 */
package com.naver.nelo.sdk.android.anr

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Debug
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.log.Log
import com.naver.nelo.sdk.android.logger.InnerLogger
import com.naver.nelo.sdk.android.logger.error
import com.naver.nelo.sdk.android.logger.info
import com.naver.nelo.sdk.android.logger.warning
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A periodic timer of uiHandler thread,
 * to detect ANR
 *
 * When the uiHandler thread misses a tick, a suspicious anr is saved.
 * The anr is raised only if the system reports the process as not responding.
 *
 * @see detectWithDebugger detecting ANR even with debug attached
 */
internal class AnrWatchDog(
    private val timeoutMillis: Long,
    private val detectWithDebugger: Boolean,
    private val anrListener: AnrListener,
    private val innerLogger: InnerLogger,
    private val uiHandler: MainThreadHandler,
    private val context: Context
) : Thread() {

    /**
     * onAnrRaised fires on blocked ticks before a dialog is seen, onAnrSaved once the dialog is
     * confirmed, and onSuspiciousAnr for an earlier ANR matched in checkLastExitInfo.
     */
    interface AnrListener {
        fun onSuspiciousAnr(suspiciousAnr: Log)
        fun onAnrSaved(error: ApplicationNotResponding)
        fun onAnrRaised(error: ApplicationNotResponding)
    }

    /**
     * Uses a MainLooperHandler, so ticks are posted to the main looper's thread.
     */
    constructor(
        timeoutMillis: Long,
        detectWithDebugger: Boolean,
        listener: AnrListener,
        internalLogger: InnerLogger,
        context: Context
    ) : this(
        timeoutMillis,
        detectWithDebugger,
        listener,
        internalLogger,
        MainLooperHandler(),
        context
    )

    /**
     * Milliseconds added since the last reset. The UI thread sets it to zero, so a non-zero value
     * after a sleep means the posted reset never ran.
     */
    private val tickCounter = AtomicLong()
    /**
     * Set once a blocked period has been handled, either ignored for a debugger or confirmed by a
     * dialog, so later ticks in the same block skip reporting. The reset clears it when the UI
     * thread responds.
     */
    private val reported = AtomicBoolean()

    /**
     * Runs on the UI thread, so its execution shows that thread has worked through its queue up to
     * this post.
     */
    private val resetRunnable: Runnable = object : Runnable {
        override fun run() {
            tickCounter.set(0L)
            reported.set(false)
        }
    }

    /**
     * Whether the last check saw a NOT_RESPONDING process. It stops onAnrRaised and onAnrSaved
     * from repeating while a dialog stays up.
     */
    var anrDialogShowedLastTime = false

    // Starts at 1 so that the first answered tick is not logged as a recovery.
    var missedTicks = 1

    /**
     * On API 30+ reads the exit reasons the system recorded and reports saved suspicious ANRs that
     * the system shows ended in an ANR. Any Throwable is only logged as a warning.
     */
    fun checkLastExitInfo() {
        try {
            // must use API 30 higher
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return
            }

            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // A null package means this app's own package, and pid 0 with max 0 requests all
            // recorded exits, newest first.
            val list = activityManager.getHistoricalProcessExitReasons(null, 0, 0)

            if (list == null || list.isEmpty()) {
                return
            }

            // Timestamp of the newest exit seen by an earlier call. It is 0 on first run, so every
            // exit counts as new.
            val prevDetectTime = context.getSharedPreferences("Nelo_prefs", Context.MODE_PRIVATE)
                .getLong("prev_detect_time_key", 0L)

            val exitList = mutableListOf<ApplicationExitInfo>()

            for (exitInfo in list) {
                // The list is newest first, so the first exit at or before the stored time ends
                // the scan; all exits after it were seen before.
                if (exitInfo.timestamp <= prevDetectTime) {
                    break
                }
                exitList.add(exitInfo)
                innerLogger.info("Exit pid: ${exitInfo.pid}, processName: ${exitInfo.processName}, time: ${exitInfo.timestamp}, reason: ${exitInfo.reason}, description: ${exitInfo.description}")
            }

            // exitList[0] is the newest exit, and storing it keeps the next launch from
            // reprocessing these. commit writes synchronously.
            if (exitList.isNotEmpty()) {
                context.getSharedPreferences("Nelo_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("prev_detect_time_key", exitList[0].timestamp)
                    .commit()
            }

            // Saved entries are looked up below by ApplicationExitInfo.processName.
            val suspiciousAnrMap = StorageAdapter.loadSuspiciousAnrs()
            if (suspiciousAnrMap == null) {
                innerLogger.info("no saved suspiciousAnr, no need to check LastExitInfo")
                return
            }

            if (innerLogger.isDebugEnabled) {
                for (entry in suspiciousAnrMap.entries) {
                    innerLogger.info("suspiciousAnr Info: $entry")
                }
            }

            for (exitInfo in exitList) {
                var suspiciousAnr = suspiciousAnrMap[exitInfo.processName]
                val log = suspiciousAnr?.log

                if (suspiciousAnr == null || log == null) {
                    continue
                }

                // A match needs an ANR exit within 600 000 ms after the saved log time and the
                // same pid. With log.time 1 000 000, an exit at 1 300 000 matches and one at 1 600
                // 000 does not.
                if (exitInfo.reason == ApplicationExitInfo.REASON_ANR && exitInfo.timestamp >= log.time && exitInfo.timestamp < log.time + 600_000
                    && exitInfo.pid == suspiciousAnr.pid) {
                    innerLogger.info("Last exit info matches saved suspicious anr!")

                    anrListener.onSuspiciousAnr(log)
                    StorageAdapter.commitSuspiciousAnr(null, exitInfo.processName)
                }
            }
        } catch (t: Throwable) {
            innerLogger.warning("checkLastExitInfo error", t)
        }
    }


    /**
     * True when any process in error state has condition NOT_RESPONDING. A failed query is logged
     * and counts as not showing.
     */
    fun isAnrDialogShowing() : Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

        if (am != null) {
            var processesInErrorState: MutableList<ActivityManager.ProcessErrorStateInfo>? = null;

            try {
                processesInErrorState = am.processesInErrorState
            } catch(e: Throwable) {
                innerLogger.error("Error getting ActivityManager#getProcessesInErrorState.", e)
            }

            if (processesInErrorState != null) {
                for (errState in processesInErrorState) {
                    if(errState.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        return true
                    }
                }
            }
            return false
        }
        return true
    }

    /**
     * Called when the system confirms the hang and the live ANR is reported directly. Works only
     * on API 30+, the only level where checkLastExitInfo reads saved suspicious ANRs.
     */
    fun removeCurrentProcessAnr() {
        innerLogger.info("removeCurrentProcessSuspiciousAnr")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageAdapter.commitSuspiciousAnr(null)
        }
    }

    /**
     * Names the thread, handles exits from earlier runs, then loops until interrupted. Any
     * Throwable ends the thread after logging.
     */
    override fun run() {
        try {
            this.name = "|ANR-WatchDog|"

            var timeout = timeoutMillis

            checkLastExitInfo()

            while(!isInterrupted) {
                // Posts a new reset only after the previous one ran; while the UI thread stays
                // blocked the counter keeps growing by timeout and no further resets are queued.
                val needPost = tickCounter.get() == 0L

                tickCounter.addAndGet(timeout)

                if (needPost) {
                    uiHandler.post(resetRunnable)
                }

                try {
                    sleep(timeout)
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag, which the exception cleared, before the thread
                    // exits.
                    currentThread().interrupt()
                    innerLogger.error("ANR detection interrupted: ${e.message}")
                    return
                }

                // If the counter was reset, ANR did not occur
                if (tickCounter.get() == 0L) {
                    // Counts answered ticks since the last blocked one. missedTicks is 0 after a
                    // block, so the first answer makes it 1.
                    missedTicks++
                } else {
                    // A non-zero counter means the reset did not run within timeout, so the UI
                    // thread is treated as blocked.
                    if (!reported.get()) {
                        // Unless detectWithDebugger is set, a hang while a debugger is attached or
                        // awaited is marked reported and skipped, since a debugger can pause the
                        // UI thread.
                        if (!detectWithDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                            innerLogger.info("ANR detection, An ANR was detected but ignored because the debugger is connected.")
                            reported.set(true)
                            continue
                        }

                        // Repeats on each blocked tick until a dialog is seen, each time capturing
                        // the UI thread's current stack.
                        if (!anrDialogShowedLastTime) {
                            // before ANR starts
                            innerLogger.info("saving suspicious anr")
                            val error = ApplicationNotResponding("Application Not Responding", uiHandler.thread)
                            anrListener.onAnrRaised(error)
                        }

                        innerLogger.info("checking processesInErrorState")

                        val isAnrDialogShowing = isAnrDialogShowing()

                        // compareAndSet lets only one tick per blocked period confirm the ANR, and
                        // it also needs a dialog that was not seen last time.
                        if (isAnrDialogShowing && !anrDialogShowedLastTime && reported.compareAndSet(false, true)) {
                            innerLogger.info("ANR detection confirmed, Raising ANR")
                            removeCurrentProcessAnr()

                            val error = ApplicationNotResponding("Application Not Responding", uiHandler.thread)
                            anrListener.onAnrSaved(error)

                            anrDialogShowedLastTime = true
                            timeout = timeoutMillis
                        } else {
                            innerLogger.info("isAnrDialogShowing = $isAnrDialogShowing, anrDialogShowedLastTime = $anrDialogShowedLastTime, reported = ${reported.get()}")
                            if (!isAnrDialogShowing) {
                                anrDialogShowedLastTime = false
                            }
                        }
                    }

                    // Reset so the next answered tick brings missedTicks to 1 and logs a recovery.
                    missedTicks = 0
                    continue
                }

                // Runs on answered ticks right after a block (missedTicks 1) or while a dialog was
                // last seen, and checks again whether the dialog is still up. Starting at 1, the
                // first answer makes 2 with no recovery log; a block sets 0 and the next answer
                // makes 1, logging the recovery.
                if (missedTicks == 1 || anrDialogShowedLastTime) {
                    anrDialogShowedLastTime = isAnrDialogShowing()

                    if (missedTicks == 1) {
                        innerLogger.info("App recovered")
                    }

                    innerLogger.info("anr dialog showing = $anrDialogShowedLastTime")
                }
            }
        } catch (t: Throwable) {
            innerLogger.error("ANR detection error", t)
        }
    }

    companion object {
        const val ANR_TIMEOUT_MILLIS: Long = 600_000
    }
}
