/*
 * Holds one watermark attribute as a title-value pair, with an on/off status and an editable flag,
 * and lets it travel through an Android Parcel. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them: status, isEdit, title, then value. The two must change
 * together.
 */
package com.pelvomex.daka.bean.templateWatermark

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 基本水印
 */
class BaseWatermarkAttributes(): Parcelable{
    var status = false
    var isEdit = true//是否可以被编辑
    var title = ""
    var value = ""

    constructor(parcel: Parcel) : this() {
        // Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        status = parcel.readByte() != 0.toByte()
        isEdit = parcel.readByte() != 0.toByte()
        // A null string in the parcel becomes an empty string, so title and value are never null.
        title = parcel.readString() ?: ""
        value = parcel.readString() ?: ""
    }

    constructor(status: Boolean, isEdit: Boolean, title: String, value: String) : this() {
        this.status = status
        this.isEdit = isEdit
        this.title = title
        this.value = value
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeByte(if (isEdit) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable machinery builds instances through this object, as does
     * createTypedArrayList in TemplateWatermark.
     */
    companion object CREATOR : Parcelable.Creator<BaseWatermarkAttributes> {
        override fun createFromParcel(parcel: Parcel): BaseWatermarkAttributes {
            return BaseWatermarkAttributes(parcel)
        }

        override fun newArray(size: Int): Array<BaseWatermarkAttributes?> {
            return arrayOfNulls(size)
        }
    }




}
