/*
 * Gathers per-session broadcast quality figures: identifiers, versions, RTMP connection details,
 * optional bandwidth estimation results, live logs, timing and handshake time. It is filled field
 * by field through setters in any order and read back through getters, which cover only some
 * fields, or as multi-line text from toString. The constructor sets schemaVer to 1, and nothing
 * can change it after that.
 */
package com.navercorp.vtech.broadcast.stats.model;

import androidx.annotation.Nullable;

import java.util.List;

public class BroadcastQualityStats {
    private final int schemaVer;
    private String sid;
    private String cid;
    private String osVer;
    private String appVer;
    private String sdkVer;
    private String abpPolicy;
    private String rtmpPublisherVer;
    private String rtmpHost;
    private String rtmpStreamKey;
    private @Nullable BwEstimationStats bwEstimationStats;
    private @Nullable List<LiveLog> liveLogs;
    /**
     * Boxed, so these stay null until set; the long getters unbox them.
     */
    private Long beginTime;
    private Long endTime;
    /**
     * Primitive, so it reads 0 until set.
     */
    private long rtmpHandShakeTime;
    private String deviceId;

    public BroadcastQualityStats() {
        schemaVer = 1;
    }

    public String getAbpPolicy() {
        return this.abpPolicy;
    }

    /**
     * Throws NullPointerException if setBeginTime was never called or was given null, because the
     * Long field is unboxed to long.
     */
    public long getBeginTime() {
        return this.beginTime;
    }

    public @Nullable BwEstimationStats getBwEstimationStats() {
        return this.bwEstimationStats;
    }

    public String getCid() {
        return this.cid;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Follows the same unboxing rule as getBeginTime: endTime must have been set to a non-null
     * value first.
     */
    public long getEndTime() {
        return this.endTime;
    }

    public @Nullable List<LiveLog> getLiveLogs() {
        return this.liveLogs;
    }

    public long getRtmpHandShakeTime() {
        return this.rtmpHandShakeTime;
    }

    public String getSid() {
        return this.sid;
    }

    public void setAbpPolicy(String abpPolicy) {
        this.abpPolicy = abpPolicy;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setBwEstimationStats(BwEstimationStats bwEstimationStats) {
        this.bwEstimationStats = bwEstimationStats;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setLiveLogs(List<LiveLog> liveLogs) {
        this.liveLogs = liveLogs;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setRtmpHandShakeTime(long rtmpHandShakeTime) {
        this.rtmpHandShakeTime = rtmpHandShakeTime;
    }

    public void setRtmpHost(String rtmpHost) {
        this.rtmpHost = rtmpHost;
    }

    public void setRtmpPublisherVer(String rtmpPublisherVer) {
        this.rtmpPublisherVer = rtmpPublisherVer;
    }

    public void setRtmpStreamKey(String rtmpStreamKey) {
        this.rtmpStreamKey = rtmpStreamKey;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * @return information of the instance in string format
     */
    @Override
    public String toString() {
        // Builds one "name : value" line per field, printing unset strings and times as null and
        // an unset handshake time as 0; host, stream key, policy and schema version are not
        // included.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("deviceId : ");
        stringBuilder.append(this.deviceId);
        stringBuilder.append("\n");
        stringBuilder.append("sid : ");
        stringBuilder.append(this.sid);
        stringBuilder.append("\n");
        stringBuilder.append("cid : ");
        stringBuilder.append(this.cid);
        stringBuilder.append("\n");
        stringBuilder.append("osVer : ");
        stringBuilder.append(this.osVer);
        stringBuilder.append("\n");
        stringBuilder.append("sdkVer : ");
        stringBuilder.append(this.sdkVer);
        stringBuilder.append("\n");
        stringBuilder.append("rtmpPublisherVer : ");
        stringBuilder.append(this.rtmpPublisherVer);
        stringBuilder.append("\n");
        stringBuilder.append("appVer : ");
        stringBuilder.append(this.appVer);
        stringBuilder.append("\n");
        stringBuilder.append("beginTime : ");
        stringBuilder.append(this.beginTime);
        stringBuilder.append("\n");
        stringBuilder.append("endTime : ");
        stringBuilder.append(this.endTime);
        stringBuilder.append("\n");
        stringBuilder.append("rtmpHandShakeTime : ");
        stringBuilder.append(this.rtmpHandShakeTime);
        stringBuilder.append("\n");

        // The bandwidth line is left out entirely when no stats were set.
        if (this.bwEstimationStats != null) {
            stringBuilder.append("bwEstimationStats : ");
            stringBuilder.append(this.bwEstimationStats.toString());
            stringBuilder.append("\n");
        }

        // The label is always written; log entries follow it back to back with no separator or
        // trailing newline, and a null list leaves only the label.
        stringBuilder.append("liveLogs : ");
        if (this.liveLogs != null) {
            for (final LiveLog liveLog : this.liveLogs) {
                stringBuilder.append(liveLog.toString());
            }
        }
        return stringBuilder.toString();
    }
}
