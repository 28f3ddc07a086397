/*
 * Adds no state or behaviour and only passes the Application to BaseViewModel.
 */
package com.pelvomex.daka.viewmodel

import android.app.Application

import com.svkj.basemvvm.base.BaseViewModel

class EditLocalPictureViewModel(private val application: Application) : BaseViewModel(application) {

}
