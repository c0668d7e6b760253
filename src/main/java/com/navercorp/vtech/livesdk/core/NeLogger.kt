/*
 * Turns numbered capture events into reports sent through an EventReporter, and runs each report
 * on a dedicated logger HandlerThread. log redacts each value, then routes it: state changes
 * become INFO events and also start or stop six ThroughputMonitor watchdogs, frame events feed
 * those watchdogs, and four error codes take a burst-accumulation path. The Handler and
 * accumulatedEvents are used by posted work, while the readiness and cid flags change on the
 * caller's thread. After a Released state, every log call is ignored.
 */
package com.navercorp.vtech.livesdk.core

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.navercorp.vtech.broadcast.record.OutputConfig
import com.navercorp.vtech.log.Logger

class NeLogger internal constructor(
	private val sender: EventReporter,
	private val valueRedactor: Transformer
) : Logger {
	private val handler: Handler
	internal data class AccumulatedEvent constructor(
		val type : LogLevel2,
		var firstEventMsg: String = "",
		var fistEventTimeMs : Long = -1,
		var count : Int = 0
	)

	private val videoSourceWatchdog: ThroughputMonitor
	private val videoRenderWatchdog: ThroughputMonitor
	private val videoEncoderWatchdog: ThroughputMonitor
	private val audioSourceWatchdog: ThroughputMonitor
	private val audioRenderWatchdog: ThroughputMonitor
	private val audioEncoderWatchdog: ThroughputMonitor
	/**
	 * Only these four codes may go through postAccumulated; each entry holds one burst window's
	 * first message, start time and count.
	 */
	private val accumulatedEvents: HashMap<String, AccumulatedEvent> = hashMapOf(
		"ERROR_SOURCE" to AccumulatedEvent(LogLevel2.ERROR),
		"ERROR_SCREEN_CAPTURE" to AccumulatedEvent(LogLevel2.ERROR),
		"ERROR_PREVIEW_ERROR" to AccumulatedEvent(LogLevel2.ERROR),
		"ERROR_FRAME_REORDER" to AccumulatedEvent(LogLevel2.ERROR)
	)

	private var closed = false

	/**
	 * The thread must be started before its looper is read, and the watchdogs are built afterwards
	 * because they need the handler.
	 */
	init {
		HandlerThread(NELOGGER_THREAD_NAME).run {
			uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e ->
				Log.e(NELOGGER_THREAD_NAME, "An error occurred in the logger. Must be modified !", e)
			}
			start()
			handler = Handler(looper)
		}
		videoSourceWatchdog = ThroughputMonitor("video source", handler)
		videoRenderWatchdog = ThroughputMonitor("video render", handler)
		videoEncoderWatchdog = ThroughputMonitor("video encoder", handler)
		audioSourceWatchdog = ThroughputMonitor("audio source", handler)
		audioRenderWatchdog = ThroughputMonitor("audio render", handler)
		audioEncoderWatchdog = ThroughputMonitor("audio encoder", handler)
	}

	/**
	 * firstReady and secondReady record the Preparing and PreparInRecord states; cidSent marks a
	 * live broadcast whose cid was logged.
	 */
	private var firstReady = false
	private var secondReady = false
	private var cidSent = false

	private fun postInfo(code: String, msg: String) {
		handler.post {
			sender.logEvent(LogLevel2.INFO, code, msg)
		}
	}

	/**
	 * Example with 7 errors in one burst: events 1 to 4 are sent as they come. Event 5 sends the
	 * start message and schedules a summary one second later. Events 6 and 7 are only counted, and
	 * the summary reports count = 7 - 5 + 1 = 3 with the first message.
	 */
	private fun postAccumulated(code: String, msg: String) {
		handler.post {
			accumulatedEvents[code].run {
				this ?: throw IllegalArgumentException("Non-accumulating events : $code")

				val now = System.nanoTime()/1_000_000
				// A new window starts only when a second has passed since fistEventTimeMs and
				// fewer than 5 events were counted; while a summary is pending, count stays at 5
				// or more, so events keep adding to it.
				if(now >= fistEventTimeMs + EVENT_ACCUMULATE_TIME_MS && count < EVENT_ACCUMULATE_MIN_COUNT) {
					fistEventTimeMs = now
					firstEventMsg = msg
					count = 1
				} else {
					count++
				}

				when (count) {
					in 0 until EVENT_ACCUMULATE_MIN_COUNT -> sender.logEvent(type, code, msg)

					EVENT_ACCUMULATE_MIN_COUNT -> {
						sender.logEvent(LogLevel2.ERROR, code, "[DuplicatedEvent] start accumulating")
						// The delayed task reads the current map entry, so it sees every event
						// counted after it was scheduled, then resets the entry for the next
						// burst.
						handler.postDelayed({
							accumulatedEvents[code]!!.let {
								sender.logEvent(it.type, code, "[DuplicatedEvent : count = ${it.count - EVENT_ACCUMULATE_MIN_COUNT + 1}] ${it.firstEventMsg}")
								it.fistEventTimeMs = -1
								it.firstEventMsg = ""
								it.count = 0
							}
						}, EVENT_ACCUMULATE_TIME_MS)
					}
				}
			}
		}
	}

	private fun postCid(cid: String) {
		handler.post {
			sender.logPair(NELOG_PARAM_KEY_CID, cid)
		}
	}

	/**
	 * Passes the cid key to logMessage on the logger thread; Idle and Stageclear call this after
	 * clearing cidSent.
	 */
	private fun postReset() {
		handler.post {
			sender.logMessage(NELOG_PARAM_KEY_CID)
		}
	}

	/**
	 * Starts current with other as its counterpart, and reports its findings as WATCHDOG events at
	 * the level the monitor chooses.
	 */
	private fun startWatchdog(current: ThroughputMonitor, other: ThroughputMonitor) {
		current.start(other) { logLevel: LogLevel2, message: String ->
			sender.logEvent(
				logLevel,
				"WATCHDOG",
				message
			)
		}
	}

	/**
	 * closed is checked before redaction, so nothing is transformed or posted once Released was
	 * seen.
	 */
	override fun log(event: Int, value: Any) {
		if(closed) return

		val param = valueRedactor.transform(value)

		// Codes not listed here throw IllegalArgumentException on the caller's thread, and frame
		// codes cast their value to FrameInfo2.
		when (event) {
			0 -> {
				val evt = param as NeloStateEvent
				postInfo("STATE_FACADE_LAYER", "[${evt.state}] (cur : ${evt.curStateInfo}) ${evt.obj}")

				when (evt.state) {
					// The video source and render watchdogs start only once both Preparing and
					// PreparInRecord have arrived, in either order.
					AVCaptureMgrState.Preparing -> {
						firstReady = true
						if(secondReady) {
							startWatchdog(videoSourceWatchdog, audioSourceWatchdog)
							startWatchdog(videoRenderWatchdog, audioRenderWatchdog)
						}
					}

					AVCaptureMgrState.PreparInRecord -> {
						secondReady = true
						if(firstReady) {
							startWatchdog(videoSourceWatchdog, audioSourceWatchdog)
							startWatchdog(videoRenderWatchdog, audioRenderWatchdog)
						}
					}


					AVCaptureMgrState.Stageclear -> {
						with(audioSourceWatchdog) { stopAndDrain() }
						with(audioRenderWatchdog) { stopAndDrain() }
						with(audioEncoderWatchdog) { stopAndDrain() }
						with(videoSourceWatchdog) { stopAndDrain() }
						with(videoRenderWatchdog) { stopAndDrain() }
						with(videoEncoderWatchdog) { stopAndDrain() }
						postReset()
						firstReady = false
						secondReady = false
						cidSent = false
					}

					// Audio source and render watchdogs start only when the event object is a Pair
					// whose second item is an OutputConfig.
					AVCaptureMgrState.Broadcasting -> {
						with(evt.obj) {
							if(this is Pair<*, *> && this.second is OutputConfig) {
								val outputConfig = this.second as OutputConfig
								startWatchdog(audioSourceWatchdog, videoSourceWatchdog)
								startWatchdog(audioRenderWatchdog, videoRenderWatchdog)

								val liveConfig = outputConfig.networkConfig
								// A non-null networkConfig marks a live stream; then both encoder
								// watchdogs start and the cid is logged.
								if (liveConfig != null) {
									//라이브 스트리밍의 경우 인코더를 확인한다.
									startWatchdog(audioEncoderWatchdog, videoEncoderWatchdog)
									startWatchdog(videoEncoderWatchdog, audioEncoderWatchdog)

									//cid logging
									val cid = (liveConfig.analogContent).cid
									postCid(cid)
									cidSent = true
								}
							}
						}
					}

					// Only the audio watchdogs and the video encoder watchdog are stopped here;
					// the readiness flags are kept.
					AVCaptureMgrState.Idle -> {
						with(audioSourceWatchdog) { stopAndDrain() }
						with(audioRenderWatchdog) { stopAndDrain() }
						with(audioEncoderWatchdog) { stopAndDrain() }
						with(videoEncoderWatchdog) { stopAndDrain() }
						postReset()
						cidSent = false
					}

					AVCaptureMgrState.Released -> {
						closed = true
						// quitSafely still runs messages already due, but drops delayed ones such
						// as a pending duplicate summary.
						handler.looper.quitSafely()
					}

					AVCaptureMgrState.Paused -> {
						with(audioSourceWatchdog) { stopAndDrain() }
						with(audioRenderWatchdog) { stopAndDrain() }
						with(audioEncoderWatchdog) { stopAndDrain() }
						with(videoSourceWatchdog) { stopAndDrain() }
						with(videoRenderWatchdog) { stopAndDrain() }
						with(videoEncoderWatchdog) { stopAndDrain() }
					}

					AVCaptureMgrState.Resumed -> {
						//watchdog
						startWatchdog(audioSourceWatchdog, videoSourceWatchdog)
						startWatchdog(audioRenderWatchdog, videoRenderWatchdog)
						startWatchdog(videoSourceWatchdog, audioSourceWatchdog)
						startWatchdog(videoRenderWatchdog, audioRenderWatchdog)

						// Encoder watchdogs restart only if a live broadcast set cidSent before
						// the pause.
						if(cidSent) { //라이브일 때만
							startWatchdog(audioEncoderWatchdog, videoEncoderWatchdog)
							startWatchdog(videoEncoderWatchdog, audioEncoderWatchdog)
						}
					}

					else -> { }
				}
			}

			20 -> postInfo("STATE_VIDEO_ENCODER", param.toString())
			10 -> postInfo("STATE_AUDIO_ENCODER", param.toString())
			21 -> postInfo("STATE_ABP_ENCODER", param.toString())
			30 -> postInfo("STATE_PUBLISHER", param.toString())
			40 -> postInfo("STATE_FRAME_REORDER", param.toString())
			100 -> audioSourceWatchdog.addFrame(param as FrameInfo2)
			101 -> audioRenderWatchdog.addFrame(param as FrameInfo2)
			102 -> audioEncoderWatchdog.addFrame(param as FrameInfo2)
			200 -> videoSourceWatchdog.addFrame(param as FrameInfo2)
			201 -> videoRenderWatchdog.addFrame(param as FrameInfo2)
			202 -> videoEncoderWatchdog.addFrame(param as FrameInfo2)
			500 -> postInfo("SOURCE_INFO", param.toString())
			501 -> postInfo("AUDIO_PIPE_INFO", param.toString())
			502 -> postInfo("SCREENCAPTURE_INFO", param.toString())

			9000 -> postAccumulated("ERROR_SOURCE", param.toString())
			9001 -> postAccumulated("ERROR_SCREEN_CAPTURE", param.toString())
			9002 -> postAccumulated("ERROR_PREVIEW_ERROR", param.toString())
			9003 -> postAccumulated("ERROR_FRAME_REORDER", param.toString())

			else -> throw IllegalArgumentException("invalid event. $event")
		}
	}

    companion object {
        private const val NELOGGER_THREAD_NAME = "Nelogger"
        private const val EVENT_ACCUMULATE_TIME_MS : Long = 1_000
        private const val EVENT_ACCUMULATE_MIN_COUNT = 5
        internal const val NELOG_PARAM_KEY_CID = "cid"
    }
}
