package com.navercorp.vtech.broadcast.abp;

/**
 * Receives the adaptive bitrate controller's decisions.
 */
public interface AdaptiveBitratePublishListener {

    enum ABPState {
        ABP_STATE_BITRATE_UP,
        ABP_STATE_BITRATE_DOWN,
        ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH,
        ABP_STATE_BITRATE_STABLE,
        ABP_STATE_INSUFFICIENT_BANDWIDTH,
        ABP_STATE_FPS_UP,
        ABP_STATE_FPS_DOWN
    }

    /**
     * Called when the state changes, with the video bitrate the controller set.
     */
    void onChangedABPState(ABPState abpState, int currentVideoBitrate);

    /**
     * Called when the publisher's buffer was flushed because it held more than the threshold.
     */
    void onFlush(int duration);
}
