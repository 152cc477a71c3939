/*
 * Carries one Wi-Fi access point entry, a name string and four single-byte fields, across Android
 * Parcel boundaries, with CREATOR rebuilding each instance through the protected Parcel
 * constructor.
 */
package com.belvetec.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class St_SWifiAp implements Parcelable {
    public String ssid;
    public byte enctype;
    public byte signal;
    public byte status;
    public byte mode;
    public St_SWifiAp(){}
    /**
     * Reads must follow the order in writeToParcel exactly, mode before enctype, not the
     * declaration order, or the bytes land in the wrong fields.
     */
    protected St_SWifiAp(Parcel in) {
        ssid = in.readString();
        mode = in.readByte();
        enctype = in.readByte();
        signal = in.readByte();
        status = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeByte(mode);
        dest.writeByte(enctype);
        dest.writeByte(signal);
        dest.writeByte(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<St_SWifiAp> CREATOR = new Creator<St_SWifiAp>() {
        @Override
        public St_SWifiAp createFromParcel(Parcel in) {
            return new St_SWifiAp(in);
        }

        @Override
        public St_SWifiAp[] newArray(int size) {
            return new St_SWifiAp[size];
        }
    };
}
