/*
 * Payment dialog that shows a member price, a discount derived from it and a 30-minute countdown,
 * and lets the user pick one of two pay options before tapping pay. onViewCreated fills the texts,
 * preselects WeChat Pay and starts the timer, then wires the listeners. The pay button passes the
 * chosen index to onPayCallback. The timer is kept in a field so onDismiss can cancel it.
 */
package com.pelvomex.daka.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.pelvomex.daka.R
import com.pelvomex.daka.databinding.DialogVipRetentionBinding

class VipRetentionDialog (val mContext: Context) : DialogFragment() {
    var onPayCallback : ((Int) -> Unit)? = null
    private lateinit var binding: DialogVipRetentionBinding
    /**
     * This must hold a parseable number before the view is created, because initView converts it
     * with toFloat and the empty default would throw.
     */
    var memberPrice = ""
    private var timer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_vip_retention, container, false)
        val view = binding.root
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initListener() {
        // The two options are kept mutually exclusive through isSelected, and the pay handler
        // reads that state to choose the index.
        binding.llWechatPay.setOnClickListener {
            binding.llWechatPay.isSelected = true
            binding.llAlipay.isSelected = false
        }

        binding.llAlipay.setOnClickListener {
            binding.llAlipay.isSelected = true
            binding.llWechatPay.isSelected = false
        }
        binding.imgClose.setOnClickListener {
            this.dismiss()
        }
        binding.imgPay.setOnClickListener {
            // 0 = WeChat Pay, 1 = Alipay
            val curPayIndex: Int = if (binding.llWechatPay.isSelected) 0 else 1
            onPayCallback?.invoke(curPayIndex)
        }

    }

    private fun initView() {
        binding.tvPrice.text = memberPrice
        // For example, a memberPrice of "298" shows 102.0 here.
        binding.tvDiscount.text = (400.0f - memberPrice.toFloat()).toString()
        binding.llWechatPay.isSelected = true
        // Counts down 1,800,000 ms, which is 30 minutes, in one-second ticks.
        timer = object : CountDownTimer(1800000, 1000) {
            override fun onTick(l: Long) {
                // Splits the remaining seconds into zero-padded hours, minutes and seconds. For
                // example, l = 1799000 gives 1799 s, which is shown as 00:29:59.
                val diff = l/1000
                val hh = (diff % 86400L / 3600L).toString()
                val realHh = if (hh.toLong() >= 10) hh else "0${hh.toLong()}"
                val mm = (diff % 3600L / 60L).toString()
                val realMm = if (mm.toLong() >= 10) mm else "0${mm.toLong()}"
                val sss = ((diff % 60L)).toString()
                val realSss = if (sss.toLong() >= 10) sss else "0${sss.toLong()}"
                binding.tvPayTime.text = "限时 $realHh:$realMm:$realSss"
            }

            override fun onFinish() {
            }
        }
        timer?.start()

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Stops the ticks from updating the binding after the dialog is gone.
        timer?.cancel()
    }
}
