/*
 * Holds one bandwidth estimate with its timestamp and the network information it was taken on. The
 * network object is fixed at construction, and the two numbers are filled in later through a
 * single setter.
 */
package com.navercorp.vtech.broadcast.stats.model;

import androidx.annotation.NonNull;

import com.navercorp.vtech.broadcast.stats.sysinfo.NetworkInfo;

/**
 * Bandwidth estimation result together with the network it was measured on.
 */
public class BwEstimationStats {

    private long estimationTime;
    private long estimationBw;

    @NonNull
    private NetworkInfo.NetworkInformation networkInformation;

    public BwEstimationStats(@NonNull NetworkInfo.NetworkInformation networkInformation) {
        this.networkInformation = networkInformation;
    }

    public long getEstimationBw() {
        return estimationBw;
    }
    public long getEstimationTime() {
        return estimationTime;
    }

    @NonNull
    public NetworkInfo.NetworkInformation getNetworkInformation() {
        return this.networkInformation;
    }

    /**
     * Timestamp and bandwidth are always written as a pair; until this is called both getters
     * return 0.
     */
    public void setEstimationTime(long timestamp, long estimationBw) {
        this.estimationTime = timestamp;
        this.estimationBw = estimationBw;
    }

    @Override
    public String toString() {
        // Reads networkInformation for every network line, relying on the non-null constructor
        // argument.
        return new StringBuilder()
            .append("\nestimationTime:").append(estimationTime)
            .append("\nestimationBw:").append(estimationBw)
            .append("\nnetworkType:").append(networkInformation.getNetworkType())
            .append("\nnetworkCountry:").append(networkInformation.getNetworkCountry())
            .append("\nbroadband:").append(networkInformation.getBroadband())
            .append("\nroaming:").append(networkInformation.isRoaming())
            .toString();
    }
}
