/*
 * Immutable record of whether media is reversible and its supported speed rate, created only
 * through Builder and marked for Gson under the keys IsReversible and SupportSpeedRate.
 */
package com.navercorp.vtech.vodsdk.decoder;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupportFeatureInfo implements Serializable {
    @Expose
    @SerializedName("IsReversible")
    private final boolean reversible;
    @Expose
    @SerializedName("SupportSpeedRate")
    private final float supportSpeedRate;

    private SupportFeatureInfo(Builder builder) {
        this.supportSpeedRate = builder.supportSpeedRate;
        this.reversible = builder.reversible;
    }

    public boolean isReversible() {
        return this.reversible;
    }

    public float getSupportSpeedRate() {
        return this.supportSpeedRate;
    }

    /**
     * Unset fields keep their defaults, false and 0.0; each setter returns the builder for
     * chaining, and every build call copies the current values into a new instance.
     */
    @VisibleForTesting(otherwise = 3)
    public static class Builder {
        private float supportSpeedRate;
        private boolean reversible;

        public Builder supportSpeedRate(float speedRate) {
            this.supportSpeedRate = speedRate;
            return this;
        }

        public Builder isReversible(boolean reversible) {
            this.reversible = reversible;
            return this;
        }

        public SupportFeatureInfo build() {
            return new SupportFeatureInfo(this);
        }
    }
}
