/*
 * Carries a device's name and type string through Android Parcels, where writeToParcel writes the
 * two strings and CREATOR reads them back in the same order.
 */
package com.jallenia.wifi.bean

import android.os.Parcel
import android.os.Parcelable

data class OnlineDevicesModel(val name: String, val devicesType: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(devicesType)
    }

    companion object CREATOR : Parcelable.Creator<OnlineDevicesModel> {
        override fun createFromParcel(parcel: Parcel): OnlineDevicesModel {
            // Reads must follow the write order (name, then devicesType); a null read throws here.
            return OnlineDevicesModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OnlineDevicesModel?> {
            return arrayOfNulls(size)
        }
    }
}
