/*
 * Holds one answer to a one-time number request: its status, the number, the account's full id and
 * an absolute expiry in epoch seconds. It travels between components as a Parcelable. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, and the status travels as
 * its enum name so that a null status survives the trip. Remaining time is worked out against the
 * device clock on each call, so isExpired changes over time without any update.
 */
package com.navercorp.nid.login.otn;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-time login number the server issued for the logged-in account, with its answer status and
 * when it expires (seconds since the epoch).
 */
public class OneTimeLoginNumber implements Parcelable {
    private OneTimeLoginNumberManager.OneTimeNumberResponseStat stat;
    private String number;
    private String fullId;
    private long expireTime;

    public OneTimeLoginNumber(OneTimeLoginNumberManager.OneTimeNumberResponseStat stat, String number, String fullId, long expireTime) {
        this.stat = stat;
        this.number = number;
        this.fullId = fullId;
        this.expireTime = expireTime;
    }

    protected OneTimeLoginNumber(Parcel in) {
        String statName = in.readString();
        // A name that matches no status makes valueOf throw.
        stat = statName == null ? null : OneTimeLoginNumberManager.OneTimeNumberResponseStat.valueOf(statName);
        number = in.readString();
        fullId = in.readString();
        expireTime = in.readLong();
    }

    public OneTimeLoginNumberManager.OneTimeNumberResponseStat getStat() {
        return stat;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFullId() {
        return fullId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Seconds until the number expires; 0 once it has.
     */
    public long getRemainingTime() {
        // The clock is turned into seconds before subtracting. For example, expireTime 1000 at
        // 970000 ms gives 30, and any time past 1000000 ms gives 0.
        return Math.max(0, expireTime - System.currentTimeMillis() / 1000);
    }

    public boolean isExpired() {
        // True once no whole second is left.
        return getRemainingTime() <= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(stat == null ? null : stat.name());
        dest.writeString(number);
        dest.writeString(fullId);
        dest.writeLong(expireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static field to rebuild the object from a Parcel.
     */
    public static final Creator<OneTimeLoginNumber> CREATOR = new Creator<OneTimeLoginNumber>() {
        @Override
        public OneTimeLoginNumber createFromParcel(Parcel in) {
            return new OneTimeLoginNumber(in);
        }

        @Override
        public OneTimeLoginNumber[] newArray(int size) {
            return new OneTimeLoginNumber[size];
        }
    };
}
