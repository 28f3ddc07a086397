/*
 * Describes a check-in template: its name, its default attribute list, its type and a VIP flag,
 * all of which can be sent through a Parcel. On construction, init looks up the name and attribute
 * list for the id through DataUtils.getColumnsById. The parcel constructor runs that init first
 * and then overwrites name, type, isVip and the list with the parceled values.
 */
package com.pelvomex.daka.bean.templateWatermark

import android.os.Parcel
import android.os.Parcelable
import com.pelvomex.daka.utils.DataUtils

/**
 * @description 打卡模板类型 用以存储默认数据 UI展示所需
 */
open class TemplateWatermark(var id: Long) : Parcelable {
    var name: String = ""
    var defaultAttrList: MutableList<BaseWatermarkAttributes> = mutableListOf()
    /**
     * Ids 0 to 7 give type 0 and any other id, negatives included, gives 1. For example, id 7
     * gives 0 and id 8 gives 1.
     */
    var type: Int = if (id >= 0 && id < 8) 0 else 1//0：超级模板 1：共享模板
    var isVip: Boolean = false

    init {
        val result = DataUtils.getColumnsById(id)
        name = result.first
        defaultAttrList = result.second
    }


    /**
     * The id is written first and read first because the primary constructor needs it, and that
     * constructor's init queries DataUtils before the remaining fields are read.
     */
    constructor(parcel: Parcel) : this(parcel.readLong()) {
        name = parcel.readString() ?: ""
        type = parcel.readInt()
        isVip = parcel.readByte() != 0.toByte()
        // The list is rebuilt with the BaseWatermarkAttributes CREATOR, which matches
        // writeTypedList below.
        defaultAttrList = parcel.createTypedArrayList(BaseWatermarkAttributes)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeByte(if (isVip) 1 else 0)
        parcel.writeTypedList(defaultAttrList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemplateWatermark> {

        override fun createFromParcel(parcel: Parcel): TemplateWatermark {
            return TemplateWatermark(parcel)
        }

        override fun newArray(size: Int): Array<TemplateWatermark?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This flag is not written to the parcel, so it comes back as false after a round trip.
     */
    var hasChangedTime = false
}
