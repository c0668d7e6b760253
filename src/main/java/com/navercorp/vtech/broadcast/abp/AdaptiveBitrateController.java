/*
 * Runs a once-per-second loop on its own handler thread that samples RTMP send statistics and,
 * every evaluationInterval ticks, decides whether to raise, lower, hold or flush the published
 * video bitrate. PublishHandler.handleMessage holds the decision logic: it reads StreamStats,
 * drops RtmpSink buffers when needed, and reports each decision through changeState. changeState
 * forwards bitrate changes to the EncoderEventListener, emits a LiveLog and notifies the
 * AdaptiveBitratePublishListener. Decisions combine policy thresholds with state kept between
 * evaluations: the last action code, up and down streaks, an adaptive up-threshold and the current
 * entry of the policy's step table. Construct the controller, call startTicking to begin, and call
 * stopHandlerThread to end the loop and its thread.
 */
package com.navercorp.vtech.broadcast.abp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState;
import com.navercorp.vtech.broadcast.stats.AnalogLogger;
import com.navercorp.vtech.broadcast.stats.model.LiveLog;
import com.navercorp.vtech.livesdk.core.AdjustmentTypes;
import com.navercorp.vtech.livesdk.core.EncoderEventListener;
import com.navercorp.vtech.livesdk.core.RtmpSink;
import com.navercorp.vtech.livesdk.core.StreamStats;
import com.navercorp.vtech.livesdk.core.StringBuilderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState.ABP_STATE_BITRATE_DOWN;
import static com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState.ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH;
import static com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState.ABP_STATE_BITRATE_STABLE;
import static com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState.ABP_STATE_BITRATE_UP;
import static com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState.ABP_STATE_INSUFFICIENT_BANDWIDTH;

/**
 * Adaptive bitrate publish controller
 */
public class AdaptiveBitrateController {

    // what the handler posts every tick
    private static final int MSG_HANDLE_TICK = 1;

    /**
     * Counts one-second ticks since the last evaluation and is reset to 0 when it reaches
     * evaluationInterval; while statsSource is null it only grows, because the reset sits inside
     * the null check.
     */
    public int tickCount;
    /**
     * Cumulative sent-byte count read on the previous tick; subtracting it from the next reading
     * gives that second's send amount.
     */
    public int lastSampledBytes;

    // adaptive bitrate publish state. only adaptive bitrate publish state
    public AdaptiveBitratePublishListener.ABPState abpState = AdaptiveBitratePublishListener.ABPState.ABP_STATE_BITRATE_STABLE;

    /**
     * Supplies every threshold, limit and the step table; the constructor dereferences it, so it
     * must be non-null.
     */
    public final AdaptiveBitratePublishControllerPolicy policy;

    /**
     * May be null; every call through it is guarded.
     */
    public final AdaptiveBitratePublishListener listener;

    /**
     * Code of the most recent up or down action; holds (code 1) never overwrite it. It starts at
     * 1, which neither isUpAction nor isDownAction accepts.
     */
    public int lastAction = 1;
    /**
     * Wall-clock milliseconds of the latest up action, down action and stable announcement; the
     * hold path measures elapsed time from them.
     */
    public long lastUpActionTime = 0L;
    public long lastDownActionTime = 0L;
    public long lastStableTime = 0L;
    /**
     * Evaluations in a row with a short buffer while below the maximum bitrate; an up action fires
     * once it reaches bitrateUpThreshold.
     */
    public int upStreak = 0;
    /**
     * Step-table entry the stream is on, null when the table is empty; only the step-based path
     * (codes 7 and 8) moves it, so plain increments by mVideoBitrateStep leave it where it was.
     */
    public AdaptiveBitratePublishControllerPolicy.ABPStep currentStep;
    public int currentVideoBitrate = 0;
    public int currentFps = 0;
    /**
     * Raised on evaluations with a long or middling buffer and reset on any up or down action; it
     * multiplies the allowance in the reduction formula, so repeated long-buffer evaluations
     * without a down make the eventual cut milder.
     */
    public int downStreak = 0;

    /**
     * Number of consecutive short-buffer evaluations required before raising;
     * adjustBitrateUpThreshold keeps it between mMinBitrateUpThreshold and mMaxBitrateUpThreshold.
     */
    public int bitrateUpThreshold = 0;

    // ABP loop interval
    public final int evaluationInterval;

    /**
     * Smoothed per-second send amount, averaged over mMovingAverageSize samples; seeded in the
     * constructor.
     */
    public int movingAverageBitrate;

    /**
     * Set by startTicking; log lines report whole seconds elapsed since it.
     */
    public long startTime = 0L;
    /**
     * One buffer-duration sample per tick, joined into each log line and cleared after every
     * evaluation.
     */
    public List<Integer> bufferDurations = new ArrayList<>();
    /**
     * Collects one text line per applied decision.
     */
    public StringBuffer logBuffer = new StringBuffer();

    public final PublishHandler handler;

    /**
     * May be null; then ticks still reschedule but nothing is sampled or evaluated.
     */
    public final StreamStats statsSource;
    /**
     * Emptied when a down decision needs to drop queued data; it is used without a null check.
     */
    public final RtmpSink frameBuffer;
    /**
     * Receives encoder reconfiguration for up and down states in changeState and gives the
     * fallback frame rate for LiveLogs.
     */
    public final EncoderEventListener publisher;

    /**
     Handler which runs the periodic adaptive bitrate evaluation on the handler thread
     */
    public final class PublishHandler extends Handler {

        public PublishHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs once per second: samples stats on every tick and, on each evaluationInterval-th
         * tick, picks an action code (1 hold, 4 add a step, 5 down with flush, 6 down without
         * flush, 7 move to next table step, 8 insufficient bandwidth), applies it, logs it and
         * then re-queues itself.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {

            tickCount ++;

            if(statsSource != null) {

                int rtmpBufferedDurationMS = statsSource.getBufferDuration();
                int rtmpSentBytes = statsSource.getSendBytes();
                // getSendBytes is cumulative, so the difference is the last second's amount; e.g.
                // with mMovingAverageSize 5, an average of 266000 and a 300000-byte second, the
                // average becomes (266000*4 + 300000)/5 = 272800, truncated by int division.
                int rtmpPublishBitrate = rtmpSentBytes - lastSampledBytes;
                // moving average
                movingAverageBitrate = ((movingAverageBitrate * (policy.mMovingAverageSize - 1)) + rtmpPublishBitrate) / policy.mMovingAverageSize;
                statsSource.getBufferBytes();
                lastSampledBytes = rtmpSentBytes;
                bufferDurations.add(rtmpBufferedDurationMS);

                // Evaluation runs only when the count equals the interval exactly; if
                // mABPExcuteIntervalMS is below 1000 the interval is 0 and, since tickCount is at
                // least 1 here, no evaluation happens.
                if (tickCount == evaluationInterval) {
                    tickCount = 0;

                    if (statsSource != null) {

                        int sendAbleBytes;
                        int targetBitrate;
                        int action;
                        // Read again rather than reusing the tick sample, so the decision sees the
                        // latest buffer length.
                        int bufferedDurationMS = statsSource.getBufferDuration();
                        // Bitrate before this evaluation; the field is overwritten later while log
                        // lines still print this old value as CurrentBitrate.
                        int currentVideoBitrate = AdaptiveBitrateController.this.currentVideoBitrate;
                        // Set only for code 5, or for code 8 when the step table is empty; it
                        // gates dropping of buffered frames.
                        boolean flush = false;
                        float reduceAmount;

                        // Long-buffer branch: the trigger is a third of mBitrateDownThresholdMS
                        // but never below 500 ms, e.g. 3000 gives 1000 ms and 900 gives 500 ms.
                        if (bufferedDurationMS > Math.max((int) (policy.mBitrateDownThresholdMS * 0.33333334f), 500)) {

                            downStreak ++;

                            // The allowance grows with downStreak, so the reduction eases when
                            // long buffers persist over several evaluations without a down action.
                            int maxAlloableBytes = policy.mABPExcuteIntervalMS * downStreak;
                            // Example: interval 3000, downStreak 1 and a 1200 ms buffer give 1 -
                            // 0.4 = 0.6 as the keep ratio; a buffer at or above the allowance
                            // clamps it to 0.
                            reduceAmount = ((float) bufferedDurationMS / (float) maxAlloableBytes);
                            reduceAmount = 1 - reduceAmount;
                            reduceAmount = reduceAmount < 0 ? 0 : reduceAmount;

                            // Scales video plus audio by the keep ratio and then by
                            // mTargetBitrateWeight, truncating after each step; e.g. 2000000
                            // video, 128000 audio, ratio 0.6 and weight 0.9 give 1276800 and then
                            // 1149120.
                            sendAbleBytes = (int) ((int) ((currentVideoBitrate + policy.mInitialAudioBitrate) * reduceAmount) * policy.mTargetBitrateWeight);

                            // At or below the minimum video bitrate there is nothing left to
                            // lower, so the case becomes insufficient bandwidth (8) and the target
                            // keeps the audio share.
                            if (currentVideoBitrate <= policy.mMinVideoBitrate) {
                                // finally bandwidth insufficient
                                action = 8;
                                targetBitrate = sendAbleBytes;

                            } else {
                                // Video target is the sendable total minus the audio share.
                                targetBitrate = sendAbleBytes - policy.mInitialAudioBitrate;

                                // Buffer past the full down threshold: lower and flush (code 5).
                                if (bufferedDurationMS > policy.mBitrateDownThresholdMS) {

                                    action = 5;
                                    flush = true;

                                    // 연속해서 long buffer 발생하면 더 이상 줄이지 않는다.
                                    if (lastAction == 6) {
                                        // Only a previous code 6 keeps the rate here; the flush
                                        // for code 5 still happens.
                                        targetBitrate = currentVideoBitrate;
                                    }
                                } else {
                                    // Between the trigger and the full threshold: hold if the
                                    // previous action already lowered the rate, otherwise lower
                                    // without flushing (code 6).
                                    if (isDownAction(lastAction)) {
                                        action = 1;
                                    } else {
                                        action = 6;
                                    }
                                }
                            }

                            // Every down decision restarts both streaks and retunes how hard it is
                            // to go up again.
                            if (isDownAction(action)) {

                                upStreak = 0;
                                downStreak = 0;

                                if (isUpAction(lastAction)) {
                                    // A down within mBitrateUpContinueThresholdMS of the last up
                                    // marks that up as premature and raises the up threshold; a
                                    // later down, or a down after a down, lowers it.
                                    long rightAfterUp = System.currentTimeMillis() - lastUpActionTime;
                                    if (rightAfterUp <= policy.mBitrateUpContinueThresholdMS) {
                                        adjustBitrateUpThreshold(true);
                                    } else {
                                        adjustBitrateUpThreshold(false);
                                    }
                                }
                                else if (isDownAction(lastAction)) {
                                    adjustBitrateUpThreshold(false);
                                }
                            }
                        } else if (bufferedDurationMS <= policy.mBitrateUpDurationThresholdMS) {

                            // Short-buffer branch; because of short-circuit evaluation upStreak
                            // only advances while below mMaxVideoBitrate.
                            if (currentVideoBitrate < policy.mMaxVideoBitrate && ++upStreak >= bitrateUpThreshold) {

                                upStreak = 0;
                                downStreak = 0;

                                // Below the policy minimum, moves to the next table step above
                                // currentStep when one exists (code 7), otherwise adds
                                // mVideoBitrateStep (code 4).
                                if (currentVideoBitrate < policy.mMinVideoBitrate) {
                                    // has higher bitrate abp step. ok.
                                    AdaptiveBitratePublishControllerPolicy.ABPStep nextHigherStep = findNextHigherStep(currentStep);
                                    if (nextHigherStep != null) {
                                        targetBitrate = nextHigherStep.mVideoBitrate;
                                        action = 7;
                                    } else {
                                        targetBitrate = currentVideoBitrate + policy.mVideoBitrateStep;
                                        action = 4;
                                    }
                                } else {
                                    // in the middle of abp step
                                    targetBitrate = currentVideoBitrate + policy.mVideoBitrateStep;
                                    action = 4;
                                }

                                // Consecutive ups lower the up threshold, so climbing speeds up.
                                if (isUpAction(lastAction)) {
                                    adjustBitrateUpThreshold(false);
                                }

                            } else {
                                targetBitrate = currentVideoBitrate;
                                action = 1;
                            }
                        } else {

                            // Middling buffer: no change, but it counts toward downStreak and
                            // breaks any up streak.
                            downStreak = downStreak + 1;
                            upStreak = 0;
                            targetBitrate = currentVideoBitrate;
                            action = 1;
                        }

                        // adaptive bitrate publish or fps control
                        if (action != 7 && action != 8) {

                            // Only codes 4, 5 and 6 change anything here; code 1 is left to the
                            // stability bookkeeping below.
                            if (action == 4 || action == 5 || action == 6) {

                                // Clamps into [mMinVideoBitrate, mMaxVideoBitrate]; e.g. a 1149120
                                // target with bounds 500000 and 4000000 stays as is, while a
                                // negative target becomes the minimum.
                                int actualTargetBitrate = Math.max(Math.min(targetBitrate, policy.mMaxVideoBitrate), policy.mMinVideoBitrate);

                                // check actual change
                                if (actualTargetBitrate != currentVideoBitrate || actualTargetBitrate != policy.mMaxVideoBitrate) {

                                    // Reached unless both the clamped target and the current
                                    // bitrate equal the maximum, so an up at the ceiling is
                                    // skipped without notice.
                                    if (flush) {
                                        // already at the minimum bitrate
                                        if (actualTargetBitrate == currentVideoBitrate && actualTargetBitrate == policy.mMinVideoBitrate) {
                                            // Drops audio and video alike and reports the buffer
                                            // length that led to it.
                                            frameBuffer.emptyBuffer();
                                            if (listener != null) {
                                                listener.onFlush(bufferedDurationMS);
                                            }
                                        } else if (action == 5) {
                                            // Past mAudioBufferDropThresholdMS audio is dropped
                                            // too; at or below it only video goes.
                                            if (bufferedDurationMS > policy.mAudioBufferDropThresholdMS) {
                                                frameBuffer.emptyBuffer();
                                            } else {
                                                frameBuffer.emptyVideoBuffer();
                                            }
                                            if (listener != null) {
                                                listener.onFlush(bufferedDurationMS);
                                            }
                                        }
                                    }

                                    // Applies the clamped rate and resets the frame rate to the
                                    // policy default, because this path never uses step FPS
                                    // values.
                                    AdaptiveBitrateController.this.currentVideoBitrate = actualTargetBitrate;
                                    currentFps = policy.mDefaultFPS;

                                    // Up states ask changeState for an FLV tag; down states do
                                    // not.
                                    if (action == 4) {
                                        changeState(ABP_STATE_BITRATE_UP, actualTargetBitrate, currentFps, -1, true);
                                    } else if (action == 5) {
                                        changeState(ABP_STATE_BITRATE_DOWN, actualTargetBitrate, currentFps, -1, false);
                                    } else if (action == 6) {
                                        changeState(ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH, actualTargetBitrate, currentFps, -1, false);
                                    } else {
                                        changeState(ABP_STATE_BITRATE_STABLE, actualTargetBitrate, currentFps, -1, false);
                                    }

                                    // The log line records the pre-change bitrate, the clamped
                                    // target, the current up threshold and every buffer sample of
                                    // this interval.
                                    long time = System.currentTimeMillis();
                                    long elapsedTime = time - startTime;
                                    int upThreshold = bitrateUpThreshold;
                                    List<Integer> bufferDurations = AdaptiveBitrateController.this.bufferDurations;
                                    int fps = currentFps;

                                    StringBuilder builder = new StringBuilder();
                                    for (int i = 0; i < bufferDurations.size(); i++) {
                                        builder.append(bufferDurations.get(i));
                                        if (i < bufferDurations.size() - 1) {
                                            builder.append(", ");
                                        }
                                    }
                                    String joinedDurations = builder.toString();

                                    // Dividing by 1000 gives whole seconds since startTicking.
                                    logBuffer.append(StringBuilderFactory.startBuilder("LogTime:").append(elapsedTime / 1000L)
                                            .append(", ").append("Action:").append(AdjustmentTypes.typeName(action))
                                            .append(", CurrentBitrate:").append(currentVideoBitrate)
                                            .append(", TargetBitrate:").append(actualTargetBitrate)
                                            .append(", BitrateUpThreshold:").append(upThreshold)
                                            .append(", BufferDurationInfo:").append(joinedDurations)
                                            .append(", FPS:").append(fps).toString())
                                            .append("\n");
                                }
                            }
                        } else {
                            // With no step table this announces insufficient bandwidth and enables
                            // the drop below; for code 8 a second change, to BITRATE_DOWN at the
                            // minimum, follows further down.
                            if (policy.mStepTable.size() == 0) {
                                flush = true;
                                changeState(ABP_STATE_INSUFFICIENT_BANDWIDTH, targetBitrate, policy.mDefaultFPS, -1, false);
                            }

                            //
                            // adaptive fps policy or insufficient state
                            //

                            if (flush && action == 8) {

                                // Same audio-drop rule as for code 5.
                                if (bufferedDurationMS > policy.mAudioBufferDropThresholdMS) {
                                    frameBuffer.emptyBuffer();
                                } else {
                                    frameBuffer.emptyVideoBuffer();
                                }
                                if (listener != null) {
                                    listener.onFlush(bufferedDurationMS);
                                }
                            }
                            // Step nearest below the target; for code 8 the target still includes
                            // the audio share.
                            AdaptiveBitratePublishControllerPolicy.ABPStep actualNextStep = findStepForBitrate(targetBitrate);

                            if (action == 7) {

                                // For code 7 the step is chosen relative to currentStep instead of
                                // the target.
                                actualNextStep = findNextHigherStep(currentStep);
                                // has higher bitrate abp step
                                if (actualNextStep != null) {
                                    changeState(ABP_STATE_BITRATE_UP, actualNextStep.mVideoBitrate, actualNextStep.mVideoFPS, actualNextStep.mVideoKeyFrameIntervalDuration, true);
                                } else {
                                    changeState(ABP_STATE_BITRATE_UP, policy.mMinVideoBitrate, policy.mDefaultFPS, -1, true);
                                }

                            } else if (action == 8) {

                                if (actualNextStep != null) {
                                    // even if the abp step has been changed, maybe it's same with before.
                                    if (currentVideoBitrate == actualNextStep.mVideoBitrate) {
                                        // A step with the same bitrate as now is reported as
                                        // insufficient bandwidth without a rate change; a
                                        // different one is reported as a down.
                                        changeState(ABP_STATE_INSUFFICIENT_BANDWIDTH, actualNextStep.mVideoBitrate, actualNextStep.mVideoFPS, actualNextStep.mVideoKeyFrameIntervalDuration, false);
                                    } else {
                                        changeState(ABP_STATE_BITRATE_DOWN, actualNextStep.mVideoBitrate, actualNextStep.mVideoFPS, actualNextStep.mVideoKeyFrameIntervalDuration, false);
                                    }
                                } else {
                                    changeState(ABP_STATE_BITRATE_DOWN, policy.mMinVideoBitrate, policy.mDefaultFPS, -1, true);
                                }
                            }

                            // Commits the chosen step; with no step the rate falls to the minimum
                            // and currentStep keeps its previous value.
                            if (actualNextStep != null) {
                                AdaptiveBitrateController.this.currentVideoBitrate = actualNextStep.mVideoBitrate;
                                currentFps = actualNextStep.mVideoFPS;
                                currentStep = actualNextStep;

                            } else {
                                AdaptiveBitrateController.this.currentVideoBitrate = policy.mMinVideoBitrate;
                                currentFps = policy.mDefaultFPS;
                            }

                            long time = System.currentTimeMillis();
                            long elapsedTime = time - startTime;
                            // Unlike the other log line, TargetBitrate here is the committed rate.
                            int bitrate = AdaptiveBitrateController.this.currentVideoBitrate;
                            int upThreshold = bitrateUpThreshold;
                            List<Integer> bufferDurations = AdaptiveBitrateController.this.bufferDurations;
                            int fps = currentFps;

                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < bufferDurations.size(); i++) {
                                builder.append(bufferDurations.get(i));
                                if (i < bufferDurations.size() - 1) {
                                    builder.append(", ");
                                }
                            }
                            String joinedDurations = builder.toString();

                            logBuffer.append(StringBuilderFactory.startBuilder("LogTime:").append(elapsedTime / 1000L)
                                    .append(", ").append("Action:").append(AdjustmentTypes.typeName(action))
                                    .append(", CurrentBitrate:").append(currentVideoBitrate)
                                    .append(", TargetBitrate:").append(bitrate)
                                    .append(", BitrateUpThreshold:").append(upThreshold)
                                    .append(", BufferDurationInfo:").append(joinedDurations)
                                    .append(", FPS:").append(fps).toString())
                                    .append("\n");
                        }

                        // Only up and down actions update lastAction and their timestamps; holds
                        // leave them, so the gap below measures time since the last real change.
                        if (isUpAction(action)) {
                            lastUpActionTime = System.currentTimeMillis();
                            lastAction = action;
                        } else if (isDownAction(action)) {
                            lastDownActionTime = System.currentTimeMillis();
                            lastAction = action;
                        } else {
                            // After a change, STABLE is announced once no up or down has happened
                            // for mBWStableThresholdMS, measured from the timestamp matching
                            // lastAction's kind.
                            if (abpState != ABP_STATE_BITRATE_STABLE) {

                                long gap;
                                if (isUpAction(lastAction)) {
                                    gap = System.currentTimeMillis() - lastUpActionTime;
                                } else {
                                    gap = System.currentTimeMillis() - lastDownActionTime;
                                }

                                if (gap >= policy.mBWStableThresholdMS) {
                                    changeState(ABP_STATE_BITRATE_STABLE, currentVideoBitrate, -1, -1, true);

                                    lastStableTime = System.currentTimeMillis();
                                }
                            } else {

                                // While already stable, STABLE is re-announced at most every 30000
                                // ms; the first hold, with lastStableTime still 0, announces it
                                // right away.
                                if (lastStableTime > 0) {
                                    long gap = System.currentTimeMillis() - lastStableTime;
                                    if (gap >= 30000L) {
                                        changeState(ABP_STATE_BITRATE_STABLE, currentVideoBitrate, -1, -1, true);
                                        lastStableTime = System.currentTimeMillis();
                                    }
                                } else {
                                    changeState(ABP_STATE_BITRATE_STABLE, currentVideoBitrate, -1, -1, true);
                                    lastStableTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }

                    // Samples are cleared after each evaluation, whichever branch ran.
                    bufferDurations.clear();
                }
            }

            // Re-queues the next tick unconditionally; only removeMessages or quitting the looper
            // ends the loop.
            sendMessageDelayed(obtainMessage(MSG_HANDLE_TICK), 1000L);
        }
    }

    /**
     * Creates adaptive bitrate publish controller
     *
     * @param statsSource a stats source
     * @param frameBuffer    a frame buffer to flush
     * @param publisher     a publisher
     * @param policy         ABPC policy of the input publishChannel
     * @param listener       adaptive bitrate publish result listener
     */
    public AdaptiveBitrateController(StreamStats statsSource,
                                     RtmpSink frameBuffer,
                                     EncoderEventListener publisher,
                                     AdaptiveBitratePublishControllerPolicy policy,
                                     AdaptiveBitratePublishListener listener) {

        this.statsSource = statsSource;
        this.frameBuffer = frameBuffer;
        this.publisher = publisher;

        // Each controller starts its own looper thread, which stopHandlerThread ends.
        HandlerThread handlerThread = new HandlerThread("AdaptiveBitratePublishHandlerThread");
        handlerThread.start();
        handler = new PublishHandler(handlerThread.getLooper());

        // set policy
        this.policy = policy;

        this.listener = listener;

        // setup initial attributes
        currentStep = findStepForBitrate(policy.mInitialVideoBitrate);
        // currentStep starts as the step below the initial video bitrate, or the lowest step, and
        // is null on an empty table.
        currentVideoBitrate = policy.mInitialVideoBitrate;
        currentFps = policy.mDefaultFPS;
        bitrateUpThreshold = policy.mMinBitrateUpThreshold;
        // Integer division: 3500 ms gives 3 ticks per evaluation.
        evaluationInterval = (policy.mABPExcuteIntervalMS / 1000);
        // Example: 2000000 video and 128000 audio seed the average at 266000.
        movingAverageBitrate = (policy.mInitialVideoBitrate + policy.mInitialAudioBitrate) / 8;
    }

    /**
     * @param action action type
     * @return true if the given action is one of the down action types.
     */
    public final boolean isDownAction(int action) {
        // Codes 3, 5, 6 and 8 count as down; code 1 is neither up nor down.
        return action == 3 ||
                action == 5 ||
                action == 6 ||
                action == 8;
    }

    /**
     * @param action action type
     * @return true if the given action is one of the up action types.
     */
    public final boolean isUpAction(int action) {
        // Codes 2, 4 and 7 count as up.
        return action == 2 ||
                action == 4 ||
                action == 7;
    }

    /**
     * Resets the log clock and starts the tick chain, so the first tick runs about three seconds
     * later: a 2000 ms post plus the 1000 ms message delay.
     */
    public void startTicking() {
        startTime = System.currentTimeMillis();
        // Drops any tick message already queued before the new chain starts.
        handler.removeMessages(MSG_HANDLE_TICK);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HANDLE_TICK), 1000L);
            }
        }, 2000L);
    }

    /**
     * Stops worker thread
     */
    public void stopHandlerThread() {
        // Stops future ticks first; a tick running right now may re-queue one, which quitting the
        // looper then discards.
        handler.removeMessages(MSG_HANDLE_TICK);

        // confirm that handlerThread has safely quit()ed
        final CountDownLatch latch = new CountDownLatch(1);
        // The quit runs on the handler thread behind anything already queued there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                quitHandlerThread(latch);
            }
        });

        try {
            // Blocks until the posted runnable runs, so this must not be called from the handler
            // thread itself, or the wait never ends.
            latch.await();
        } catch (InterruptedException e) {
            // quit the looper directly if interrupted while waiting
            handler.getLooper().quit();
        }
    }

    /**
     * Counts down before quitting, so the waiting caller resumes as the looper is told to stop,
     * not after the thread has exited.
     */
    private void quitHandlerThread(CountDownLatch latch) {
        // performed on handlerThread
        latch.countDown();
        handler.getLooper().quit();
    }

    /**
     * Scales the up threshold by mBitrateUpThresholdMultiplier and rounds half up: true multiplies
     * and caps at mMaxBitrateUpThreshold, false divides and floors at mMinBitrateUpThreshold; e.g.
     * 3 with multiplier 2 becomes 6, and 6 goes back to 3.
     */
    public final void adjustBitrateUpThreshold(boolean blockFurther) {
        if (blockFurther) {
            bitrateUpThreshold = (int) ((bitrateUpThreshold * policy.mBitrateUpThresholdMultiplier) + 0.5f);
            bitrateUpThreshold = Math.min(bitrateUpThreshold, policy.mMaxBitrateUpThreshold);
        } else {
            bitrateUpThreshold = (int) ((bitrateUpThreshold / policy.mBitrateUpThresholdMultiplier) + 0.5f);
            bitrateUpThreshold = Math.max(policy.mMinBitrateUpThreshold, bitrateUpThreshold);
        }
    }

    /**
     * Records the state, tells the encoder about bitrate changes, emits a LiveLog when a stats
     * source exists, and notifies the listener last.
     */
    public final void changeState(ABPState state, int videoBitrate, int videoFrameRate, int videoKeyFrameIntervalDuration, boolean requireFLVTag) {

        abpState = state;

        // Only the three bitrate up and down states reach the encoder; STABLE,
        // INSUFFICIENT_BANDWIDTH and the FPS states are only logged and reported.
        if (state == ABPState.ABP_STATE_BITRATE_UP ||
                state == ABPState.ABP_STATE_BITRATE_DOWN ||
                state == ABPState.ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH) {

            // Flag 1 for up, 2 for down with flush, 3 for down without flush.
            int fccFlag;

            if (state == ABPState.ABP_STATE_BITRATE_DOWN) {
                fccFlag = 2;
            } else if (state == ABPState.ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH) {
                fccFlag = 3;
            } else {
                fccFlag = 1;
            }

            // Passed through unchanged from the policy.
            int fccLevel = policy.mSeamlessBitrateUpAPILevelThreshold;

            publisher.onEncoderEvent(fccFlag, videoBitrate, videoFrameRate, videoKeyFrameIntervalDuration, requireFLVTag, fccLevel);
        }

        // send a LiveLog
        if(statsSource != null) {

            try {
                String eventType;
                String eventData;
                switch (state) {

                    case ABP_STATE_BITRATE_UP: {
                        eventType = "ABP_STATE_BITRATE_UP";
                        break;
                    }

                    // Both down variants log under the same event name.
                    case ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH:
                    case ABP_STATE_BITRATE_DOWN: {
                        eventType = "ABP_STATE_BITRATE_DOWN";
                        break;
                    }

                    case ABP_STATE_BITRATE_STABLE: {
                        eventType = "ABP_STATE_BITRATE_STABLE";
                        break;
                    }

                    case ABP_STATE_INSUFFICIENT_BANDWIDTH: {
                        eventType = "ABP_STATE_BITRATE_INSUFFICIENT_BANDWIDTH";
                        break;
                    }

                    case ABP_STATE_FPS_UP: {
                        eventType = "ABP_STATE_FPS_UP";
                        break;
                    }

                    case ABP_STATE_FPS_DOWN: {
                        eventType = "ABP_STATE_FPS_DOWN";
                        break;
                    }
                    // Unknown states throw here and are caught below, so the listener is still
                    // notified.
                    default:
                        throw new IllegalArgumentException("invalid abpState");
                }

                eventData = formatStateValue(state, videoBitrate, videoFrameRate);
                // A value of -1 from the stats source falls back to the publisher's frame rate.
                double fps = statsSource.getFps();
                if(fps == -1) {
                    fps = publisher.getFrameRate();
                }

                LiveLog streamingLog = new LiveLog.Builder()
                        .setEventType(eventType)
                        .setEventData(eventData)
                        .setFps(fps)
                        .setConnectionRtt(statsSource.getRtt())
                        .setRtmpBufferedDurationMillis(statsSource.getBufferDuration())
                        .setRtmpBufferedBytes(statsSource.getBufferBytes())
                        .build();

                AnalogLogger.logLiveLog(streamingLog);

            } catch (IllegalArgumentException e) {
                // Logging failures only warn; the state change and listener call still go ahead.
                Log.w("a", "failed to create a LiveLog", e);
            }
        }

        // notify state change for app
        if(listener != null) {
            // Receives abpState as just set and the requested video bitrate.
            listener.onChangedABPState(abpState, videoBitrate);
        }
    }

    /**
     * Returns the frame rate as text for FPS states and the bitrate for bitrate states; any other
     * state throws IllegalArgumentException, which changeState catches.
     */
    public static String formatStateValue(ABPState state, int videoBitrate, int videoFrameRate) {

        String stateValue;

        switch (state) {
            case ABP_STATE_FPS_UP:
            case ABP_STATE_FPS_DOWN: {
                stateValue = String.valueOf(videoFrameRate);
                break;
            }
            case ABP_STATE_BITRATE_UP:
            case ABP_STATE_BITRATE_DOWN:
            case ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH:
            case ABP_STATE_BITRATE_STABLE:
            case ABP_STATE_INSUFFICIENT_BANDWIDTH: {
                stateValue = String.valueOf(videoBitrate);
                break;
            }
            default: {
                throw new IllegalArgumentException("a: Invalid apbState. " + state);
            }
        }

        return stateValue;
    }

    /**
     * Returns the step with the highest total bitrate strictly below bitrate, else the lowest
     * step, else null on an empty table; e.g. with totals 500000, 1000000 and 2000000, bitrate
     * 1500000 gives 1000000, bitrate 1000000 gives 500000 and bitrate 400000 gives 500000.
     */
    public final AdaptiveBitratePublishControllerPolicy.ABPStep findStepForBitrate(int bitrate) {
        AdaptiveBitratePublishControllerPolicy.ABPStep bestStep = null;
        // First pass finds the lowest step as the fallback.
        for (int i = 0; i < policy.mStepTable.size(); i++) {
            AdaptiveBitratePublishControllerPolicy.ABPStep step = policy.mStepTable.get(i);
            if (bestStep == null || bestStep.getTotalBitrate() > step.getTotalBitrate()) {
                bestStep = step;
            }
        }
        // Second pass raises it to the best step strictly under bitrate.
        for (int i = 0; i < policy.mStepTable.size(); i++) {
            AdaptiveBitratePublishControllerPolicy.ABPStep step = policy.mStepTable.get(i);
            if (step.getTotalBitrate() < bitrate) {
                if (bestStep.getTotalBitrate() < step.getTotalBitrate()) {
                    bestStep = step;
                }
            }
        }
        return bestStep;
    }

    /**
     * Returns the step with the smallest total bitrate strictly above the given step's, or null
     * when none is higher; equal totals never count as higher.
     */
    public final AdaptiveBitratePublishControllerPolicy.ABPStep findNextHigherStep(AdaptiveBitratePublishControllerPolicy.ABPStep currentStep) {

        AdaptiveBitratePublishControllerPolicy.ABPStep nextHigherStep = null;

        for (int i = 0; i < policy.mStepTable.size(); i++) {
            AdaptiveBitratePublishControllerPolicy.ABPStep step = policy.mStepTable.get(i);
            if (step.getTotalBitrate() > currentStep.getTotalBitrate()) {
                if (nextHigherStep == null || nextHigherStep.getTotalBitrate() > step.getTotalBitrate()) {
                    nextHigherStep = step;
                }
            }
        }

        return nextHigherStep;
    }
}
