/*
 * Shows how much each VIP package is discounted, working from the list passed in at construction,
 * and reports close or confirm taps through onDismissCallback. onCreateView inflates the layout
 * with data binding, and onStart makes the window transparent, centered and full width.
 * onViewCreated then fills the three price fields before it wires the buttons.
 */
package com.pelvomex.daka.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.pelvomex.daka.R
import com.pelvomex.daka.bean.VipPackageInfo
import com.pelvomex.daka.databinding.DialogVipCouponBinding
import java.math.RoundingMode
import java.text.DecimalFormat

class VipCouponDialog(private val vipInfos : List<VipPackageInfo>) : DialogFragment() {
	private lateinit var binding : DialogVipCouponBinding
	var onDismissCallback : (() -> Unit)? = null

	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
		binding = DataBindingUtil.inflate(inflater, R.layout.dialog_vip_coupon, container, false)
		return binding.root
	}

	override fun onStart() {
		super.onStart()
		dialog?.window?.apply {
			setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
			setGravity(Gravity.CENTER)
			setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
			)
		}
	}

	override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initView()
		initListener()
	}

	private fun initListener() {
		// Both buttons only invoke onDismissCallback, so the code that sets that callback decides
		// whether the dialog closes.
		binding.imgClose.setOnClickListener {
			onDismissCallback?.invoke()
		}


		binding.imgConfirm.setOnClickListener {
			onDismissCallback?.invoke()
		}
	}

	private fun initView() {
		// The discount is truncated toward zero: 99.9 minus 59.5 gives 40.4, which is shown as 40.
		// Types other than 1, 3 and 4 are skipped, and a later package of the same type overwrites
		// the text of an earlier one.
		vipInfos.forEach {
			val coupon = it.originalPrice - it.todayPrice
			val df = DecimalFormat("#")
			df.roundingMode = RoundingMode.DOWN
			val format = df.format(coupon)
			when(it.type){
				1 ->{
					binding.tvMonthPrice.text = format
				}

				3 ->{
					binding.tvYearPrice.text = format
				}

				4 ->{
					binding.tvForeverPrice.text = format
				}
			}
		}

	}
}
