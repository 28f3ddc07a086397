/*
 * View model for RecordAfterActivity that only passes the Application to BaseViewModel.
 */
package com.pelvomex.daka.activity;

import android.app.Application;

import androidx.annotation.NonNull;

import com.svkj.basemvvm.base.BaseViewModel;

public class RecordAfterViewModel extends BaseViewModel {
    public RecordAfterViewModel(@NonNull Application application) {
        super(application);
    }

}
