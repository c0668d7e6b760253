/*
 * Parcelable holder for a throwable, a log and a dialog's icon, title and text, so they can travel
 * through an Android Parcel. The Parcel constructor and writeToParcel must keep the same order:
 * throwable, log, icon, title, text. Changing one side alone makes every later field be read from
 * the wrong position.
 */
package com.naver.nelo.sdk.android.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.nelo.sdk.android.log.Log;

public class BrokenInfo implements Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; throwable and log go through Java
     * serialization, so both must be Serializable at runtime.
     */
    protected BrokenInfo(Parcel in) {
        throwable = (Throwable) in.readSerializable();
        log = (Log) in.readSerializable();
        dialogIcon = in.readInt();
        dialogTitle = in.readString();
        dialogText = in.readString();
    }

    public static final Creator<BrokenInfo> CREATOR = new Creator<BrokenInfo>() {
        @Override
        public BrokenInfo createFromParcel(Parcel in) {
            return new BrokenInfo(in);
        }

        @Override
        public BrokenInfo[] newArray(int size) {
            return new BrokenInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(throwable);
        dest.writeSerializable(log);
        dest.writeInt(dialogIcon);
        dest.writeString(dialogTitle);
        dest.writeString(dialogText);
    }

    public Throwable throwable;
    public Log log;

    /**
     * Starts at -1 until setDialogIcon replaces it; the value crosses the parcel unchanged.
     */
    public int dialogIcon = -1;
    public String dialogTitle;
    public String dialogText;

    public BrokenInfo() {
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Log getLog() {
        return log;
    }

    public int getDialogIcon() {
        return dialogIcon;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogText() {
        return dialogText;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    public void setDialogIcon(int icon) {
        this.dialogIcon = icon;
    }

    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }
}
