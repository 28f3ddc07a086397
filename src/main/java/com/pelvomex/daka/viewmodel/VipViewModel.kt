/*
 * Holds two selected indexes as LiveData, each starting at 0. Screens observe the read-only
 * properties and change them only through the setters.
 */
package com.pelvomex.daka.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.svkj.basemvvm.base.BaseViewModel

class VipViewModel(private val application: Application) : BaseViewModel(application) {
    private val _paySelectedIndex: MutableLiveData<Int> = MutableLiveData(0)
    val paySelectedIndex: LiveData<Int>
        get() = _paySelectedIndex
    fun setPaySelectedIndex(index: Int) {
        // Assigning value must happen on the main thread and notifies active observers at once,
        // even when the index is unchanged.
        _paySelectedIndex.value = index
    }

    /**
     * 支付选择
     */
    private val _payChooseIndex: MutableLiveData<Int> = MutableLiveData(0)
    val payChooseIndex: LiveData<Int>
        get() = _payChooseIndex
    fun setPayChooseIndex(index: Int) {
        _payChooseIndex.value = index
    }
}
