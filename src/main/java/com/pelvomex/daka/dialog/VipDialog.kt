/*
 * Generic confirm/cancel dialog whose texts and confirm action are set through public properties
 * before it is shown. onCreateView inflates the layout and keeps its root. onViewCreated looks up
 * the four text views from that root and then attaches the click handlers. onStart sizes the
 * window to full width with a fixed height.
 */
package com.pelvomex.daka.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelvomex.daka.R

class VipDialog(val mContext : Context? = null) : DialogFragment() {
	/**
	 * These texts are read only once in initView, so changes made after the view is created are
	 * not shown. A null value keeps the text from the layout.
	 */
	var title : String? = null
	var subTitle : String? = null
	var cancelText : String? = null
	var confirmText : String? = null
	var onConfirmed : (() -> Unit)? = null
	private lateinit var rootView : View
	private lateinit var mCancel : TextView
	private lateinit var mConfirm : TextView
	private lateinit var mTitle : TextView
	private lateinit var mSubTitle : TextView

	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
		Log.d("lzy", "onCreateView: ")
		return inflater.inflate(R.layout.dialog_time_vip, container, false).also {
			rootView = it
		}
	}

	override fun onStart() {
		Log.d("lzy", "onStart: ")
		super.onStart()
		dialog?.window?.apply {
			setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
			setGravity(Gravity.CENTER)
			// The height comes from the dp_238 dimension resource instead of wrapping the content.
			setLayout(ViewGroup.LayoutParams.MATCH_PARENT, requireContext().resources.getDimension(R.dimen.dp_238).toInt())
		}
	}

	override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
		Log.d("lzy", "onViewCreated: ")
		super.onViewCreated(view, savedInstanceState)
		initView()
		initListener()
	}

	private fun initListener() {
		mCancel.setOnClickListener {
			dismiss()
		}
		// Confirm does not dismiss the dialog, so onConfirmed must do that if it is needed.
		mConfirm.setOnClickListener {
			onConfirmed?.invoke()
		}
	}

	private fun initView() {
		// This must run after onCreateView has set rootView, and onViewCreated ensures that order.
		mCancel = rootView.findViewById(R.id.tv_cancel)
		mConfirm = rootView.findViewById(R.id.tv_confirm)
		mTitle = rootView.findViewById(R.id.tv_title)
		mSubTitle = rootView.findViewById(R.id.tv_subtitle)
		title?.let { mTitle.text = it }
		subTitle?.let { mSubTitle.text = it }
		cancelText?.let { mCancel.text = it }
		confirmText?.let { mConfirm.text = it }
	}


}
