package com.navercorp.vtech.broadcast.abp;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the adaptive bitrate publish controller. An app subclasses it and sets the fields it
 * wants in its constructor; the others keep these defaults. Bitrates are in bits per second,
 * durations in milliseconds.
 */
public class AdaptiveBitratePublishControllerPolicy {

    /**
     * One fixed setting that the controller may switch to; an empty step table lets the
     * controller move the video bitrate freely between the minimum and the maximum.
     */
    public static class ABPStep {
        public int mVideoBitrate;
        public int mVideoFPS;
        public int mVideoKeyFrameIntervalDuration;
        public int mAudioBitrate;

        public ABPStep(int videoBitrate, int videoFPS, int videoKeyFrameIntervalDuration, int audioBitrate) {
            mVideoBitrate = videoBitrate;
            mVideoFPS = videoFPS;
            mVideoKeyFrameIntervalDuration = videoKeyFrameIntervalDuration;
            mAudioBitrate = audioBitrate;
        }

        public int getTotalBitrate() {
            return mVideoBitrate + mAudioBitrate;
        }
    }

    public int mInitialVideoBitrate = 2000000;
    public int mInitialAudioBitrate = 128000;
    public int mMaxVideoBitrate = 2000000;
    public int mMinVideoBitrate = 100000;
    public int mVideoBitrateStep = 100000;
    public int mABPExcuteIntervalMS = 1000;
    public float mTargetBitrateWeight = 0.9f;
    public int mDefaultFPS = 30;
    public int mMinFPS = 20;
    public int mVideoFPSStep = 3;
    public int mBitrateDownThresholdMS = 2500;
    public int mAudioBufferDropThresholdMS = 2900;
    public int mMinBitrateUpThreshold = 4;
    public int mMaxBitrateUpThreshold = 30;
    public float mBitrateUpThresholdMultiplier = 1.5f;
    public int mBitrateUpDurationThresholdMS = 100;
    public int mBitrateUpContinueThresholdMS = 15000;
    public int mBWStableThresholdMS = 10000;
    public int mMovingAverageSize = 5;
    public int mSeamlessBitrateUpAPILevelThreshold = 0;
    public List<ABPStep> mStepTable = new ArrayList<>();
}
