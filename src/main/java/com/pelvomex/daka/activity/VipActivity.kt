/*
 * Runs the membership purchase screen: it loads package prices from the server into three cards
 * (lifetime, yearly, monthly), lets the user pick a card and a payment method through two LiveData
 * values on the view model, and places an order for the chosen pair. A WeChat order is handed to
 * the app-wide API object, and its outcome comes back as an EB_PayResult event. An Alipay order
 * runs on a worker thread and reports back through mHandler. Either success refreshes the user
 * info and finishes with result 201. Back navigation offers non-members a one-time retention
 * dialog, and a coupon dialog may appear once prices load.
 */
package com.pelvomex.daka.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.svkj.basemvvm.base.MvvmActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.pelvomex.daka.MyApplication
import com.pelvomex.daka.R
import com.pelvomex.daka.bean.EB_PayResult
import com.pelvomex.daka.bean.EB_UpdateUserInfo
import com.pelvomex.daka.bean.OrderInofBean
import com.pelvomex.daka.bean.PayResult
import com.pelvomex.daka.bean.UserInfo
import com.pelvomex.daka.bean.VipPackageInfo
import com.pelvomex.daka.databinding.ActivityVipBinding
import com.pelvomex.daka.dialog.VipCouponDialog
import com.pelvomex.daka.dialog.VipRetentionDialog
import com.pelvomex.daka.net.ServerApi
import com.pelvomex.daka.net.interceptors.OnResponseListener
import com.pelvomex.daka.utils.JsonParser
import com.pelvomex.daka.utils.ToastUtil
import com.pelvomex.daka.viewmodel.VipViewModel

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VipActivity : MvvmActivity<ActivityVipBinding, VipViewModel>() {
    override fun enableToolbar(): Boolean {
        return false
    }

    override fun getViewModel(): VipViewModel {
        return provideViewModel(VipViewModel::class.java)
    }

    override fun getBindingVariable(): Int {
        return 8
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun initData() {

    }

    /**
     * Makes the retention dialog a one-shot per screen instance: once set, the next back press
     * finishes the activity instead.
     */
    private var hasShowVipRetentionDialog = false //是否已经显示过挽留优惠弹框
    private var vipRetentionDialog: VipRetentionDialog? = null //挽留优惠弹框

    /**
     * The what-code that tags Alipay results sent to mHandler, so handleMessage can ignore any
     * other message.
     */
    val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the map returned by payV2 in startPayMember; the cast relies on that
                // being the only sender of SDK_PAY_FLAG.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultStatus = payResult.resultStatus
                // Only this exact status string counts as success; every other status, including a
                // cancel, shows the failure toast and keeps the screen open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault()
                        .post(EB_UpdateUserInfo(true))
                    ToastUtil.showToast(this@VipActivity, "支付成功！")
                    getUserInfo()
                } else {
                    ToastUtil.showToast(this@VipActivity, "支付失败")
                }
            }
        }
    }
    /**
     * Filled only by the lifetime (type 4) entry in getMemberDetail and passed to the retention
     * dialog; if back is pressed before prices arrive, the dialog gets an empty string.
     */
    private var foreverMemberPrice: String? = ""

    /**
     * 获取会员信息
     */
    private fun getMemberDetail() {
        // Each array element becomes a VipPackageInfo; its type picks the card to fill (4
        // lifetime, 3 yearly, 1 monthly), and other types are only added to the list.
        ServerApi.getMemberDetail(object : OnResponseListener {
            override fun onSuccess(o: Any?) {
                val jsv = o as JSONArray?
                val vipInfoList: MutableList<VipPackageInfo> = mutableListOf()
                // A null payload fills nothing and skips the coupon dialog entirely.
                if (jsv != null) {
                    for (i in 0 until jsv.length()) {
                        val jo: JSONObject?
                        try {
                            jo = jsv.getJSONObject(i)
                            val info = JsonParser.fromJson(jo.toString(), VipPackageInfo::class.java)
                            // "#.00" drops the leading zero below 1, e.g. 0.5 formats as ".50",
                            // which is why each branch prepends "0" when the price is under 1.0.
                            val format = DecimalFormat("#.00")
                            when (info.type) {
                                4 -> {//终身会员
                                    var todayPrice = format.format(info.todayPrice)
                                    if (info.todayPrice < 1.0) {
                                        todayPrice = "0$todayPrice"
                                    }
                                    foreverMemberPrice = todayPrice
                                    mViewDataBinding.tvForeverPrice.text = todayPrice
                                    mViewDataBinding.tvForeverEvery.visibility = View.GONE
                                }
                                3 -> {//年会员
                                    // Monthly equivalent of the yearly price, e.g. 120.0 gives
                                    // "10.00"; 6.0 gives ".50", which the next check turns into
                                    // "0.50".
                                    var everyMonthPrice = format.format(info.todayPrice / 12)
                                    var totalPrice = format.format(info.todayPrice)
                                    if (info.todayPrice < 1.0) {
                                        totalPrice = "0$totalPrice"
                                    }
                                    if (info.todayPrice / 12 < 1.0) {
                                        everyMonthPrice = "0$everyMonthPrice"
                                        // For very small prices the monthly figure rounds to zero,
                                        // e.g. 0.01 / 12 formats as ".00", then "0.00", so the
                                        // total "0.01" is shown in its place.
                                        if ("0.00"==everyMonthPrice){
                                            everyMonthPrice=totalPrice
                                        }
                                    }
                                    mViewDataBinding.tvYearPrice.text = totalPrice
                                    mViewDataBinding.tvYearEvery.text = "${everyMonthPrice}元/月"
                                }
                                1 -> {//月会员
                                    var everyMonthPrice = format.format(info.todayPrice)
                                    if (info.todayPrice < 1.0) {
                                        everyMonthPrice = "0$everyMonthPrice"
                                    }
                                    mViewDataBinding.tvMonthPrice.text = everyMonthPrice
                                    mViewDataBinding.tvMonthEvery.text = "${everyMonthPrice}元/月"
                                }
                            }
                            // An entry whose JSON fails to read is logged and left out of the
                            // list, and the rest still load.
                            vipInfoList.add(info)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    //判断是否需要显示优惠券弹窗
                    showVipCouponDialog(vipInfoList)
                }
            }

            override fun onError(code: String?, message: String?, data: String?) {

            }
        })
    }

    /**
     * 获取用户信息并回调给主页面
     */
    private fun getUserInfo() {
        // Both outcomes set result 201 and close the screen, so a failed refresh still ends the
        // purchase flow after a successful payment.
        ServerApi.getUserInfo(MyApplication.getUserId_2(), object : OnResponseListener {
            override fun onSuccess(o: Any?) {
                val userInfo = o as UserInfo
                Log.d("lzy", "onSuccess: $userInfo")
                MyApplication.setUserInfo(userInfo)

                // Runs after the refreshed user is stored, so whatever reads MyApplication's user
                // on return sees the new membership status.
                setResult(201)
                finish()
            }

            override fun onError(code: String?, message: String?, data: String?) {
                setResult(201)
                finish()

            }
        })
    }

    private fun onBack() {
        // A member, or a user who has already seen the retention offer, leaves at once with result
        // 201.
        if ("1" == MyApplication.getUserInfo().memberStatus || hasShowVipRetentionDialog) {//非会员才显示挽留优惠
            //setResult回调（"1" == MyApplication.getUserInfo().getMemberStatus() 表示已经是会员了）
            setResult(201)
            finish()
            return
        }

        // The dialog is created once and reused; its price is captured at creation, so a later
        // price load does not update it.
        if (vipRetentionDialog==null){
            vipRetentionDialog = VipRetentionDialog(context).also {
                it.memberPrice = foreverMemberPrice ?: ""
                // Visitors are sent to login from the dialog itself; logged-in users pay with the
                // index the dialog passes, with the lifetime package (choose index 0) fixed.
                it.onPayCallback = { bean ->
                    if (MyApplication.getUserInfo().isVisitor) {//游客去登陆
                        ToastUtil.showToast(it.context, "你还暂未登录")
                        it.startActivityForResult(Intent(it.context, LoginWxActivity::class.java), 101)
                    } else {
                        startPayMember(bean, 0)
                    }
                }
            }
        }
        // Non-cancelable, so the dialog can be closed only through its own controls, not by
        // tapping outside it or pressing back.
        vipRetentionDialog?.let {
            it.isCancelable=false
            it.show(supportFragmentManager,"VipRetentionDialog")
        }

        // Set after show, so the offer appears at most once per activity instance.
        hasShowVipRetentionDialog = true
    }

    /**
     * 显示Vip优惠券弹窗
     * @param list
     */
    private fun showVipCouponDialog(list: MutableList<VipPackageInfo>) {
        // Members never see the coupon; for others an app-wide flag decides, and dismissing clears
        // it, so the dialog is not shown again while that flag stays false.
        if ("1" == MyApplication.getUserInfo().memberStatus) return
        val isNeedShowVipCouponDialog = MyApplication.isNeedShowVipCouponDialog
        if (isNeedShowVipCouponDialog) {//需要显示优惠券弹窗才显示
            val vipCouponDialog = VipCouponDialog(list)
            vipCouponDialog.onDismissCallback = {
                vipCouponDialog.dismiss()
                MyApplication.isNeedShowVipCouponDialog = false
            }
            vipCouponDialog.isCancelable = false
            vipCouponDialog.show(supportFragmentManager, "VipCouponDialog")
        }
    }

    /**
     * 开始支付会员购买
     */
    fun startPayMember(
        paySelectedIndex: Int? = null,
        payChooseIndex: Int? = null
    ) {

        Log.d("lzy", "startPayMember: ")

        //如果参数为空则取viewModel中的值
        val selectedIndex = paySelectedIndex ?: viewModel.paySelectedIndex.value ?: return

        // Explicit arguments win over the view model's selections; if either ends up null the
        // method returns silently before any request.
        val chooseIndex = payChooseIndex ?: viewModel.payChooseIndex.value ?: return

        val id: Int //会员套餐类型id
        // Maps the card position to the package type id that getMemberDetail used for the same
        // card (lifetime 4, yearly 3, monthly 1); any other index aborts.
        when (chooseIndex) {
            0 -> id = 4
            1 -> id = 3
            2 -> id = 1
            else -> return
        }

        // The first argument is 1 only for the lifetime package; selectedIndex travels as the
        // payment method, 0 for WeChat and 1 for Alipay, matching the selection icons.
        ServerApi.memberBuy(if (chooseIndex == 0) 1 else 0,
            selectedIndex , id,object : OnResponseListener {
                override fun onSuccess(o: Any?) {
                    // A null or differently typed response, and any error, ends the flow with no
                    // message to the user.
                    if (o == null) return
                    if (o is OrderInofBean.OrderInfoBean) {
                        if (selectedIndex != 0) {
                            // payV2 blocks while the Alipay UI runs, so it is run on a new thread,
                            // and the result is handed to mHandler instead of the UI being touched
                            // here.
                            val payRunnable = Runnable {
                                val alipay = PayTask(this@VipActivity)
                                //调用支付接口，获取返回结果
                                val result = alipay.payV2(o.orderString, true)
                                Log.i("msp", result.toString())
                                val msg = Message()
                                msg.what = SDK_PAY_FLAG
                                msg.obj = result
                                mHandler.sendMessage(msg)
                            }
                            val payThread = Thread(payRunnable)
                            payThread.start()
                        } else {
                            // WeChat signing fields are copied one-to-one from the server order;
                            // the outcome does not return here but through the EB_PayResult
                            // subscriber below.
                            val req = PayReq()
                            req.appId = o.appid
                            req.partnerId = o.partnerid
                            req.prepayId = o.prepayid
                            req.nonceStr = o.noncestr
                            req.timeStamp = o.timestamp
                            req.packageValue = o.packageX
                            req.sign = o.sign
                            req.extData = "app data"
                            MyApplication.api.sendReq(req)
                        }
                    }
                }

                override fun onError(code: String?, message: String?, data: String?) {

                }
            })
    }

    /**
     * 开启scale动画
     * @param view
     */
    private fun startScaleAnim(view: View) {
        // Grows from 1.0 to 1.1 on both axes around the view's centre.
        val scaleAnimation = ScaleAnimation(
            1.0f, 1.1f, 1.0f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 300
        scaleAnimation.repeatMode = Animation.REVERSE
        // With REVERSE and INFINITE, the card pulses (300 ms out, 300 ms back) until
        // clearAnimation is called by the selection observer.
        scaleAnimation.repeatCount = Animation.INFINITE
        view.startAnimation(scaleAnimation)
    }

    override fun initView() {
        // Registration here pairs with the unregister in onDestroy; it must happen before a WeChat
        // payment so its EB_PayResult is received.
        EventBus.getDefault().register(this)

        getMemberDetail()

        // The header views are looked up by id inside the included layout rather than through the
        // binding.
        val rl_titleBack = mViewDataBinding.llHead.findViewById<View>(R.id.rl_titleBack)
        val tv_title = mViewDataBinding.llHead.findViewById<TextView>(R.id.tv_title)
        rl_titleBack.setOnClickListener {
            onBack();
        }
        tv_title.text = "会员中心"


        // Icon state follows the payment index: 0 selects WeChat, 1 selects Alipay, any other
        // value clears both.
        viewModel.paySelectedIndex.observe(this) { integer ->
            mViewDataBinding.imgWechatPay.isSelected = integer == 0
            mViewDataBinding.imgAlipay.isSelected = integer == 1
        }
        // Exactly one card pulses for indexes 0 to 2; the other two have their animations cleared.
        viewModel.payChooseIndex.observe(this) { integer ->
            if (integer == 0) {
                startScaleAnim(mViewDataBinding.rlForeverVip)
                mViewDataBinding.rlYearVip.clearAnimation()
                mViewDataBinding.rlMonthVip.clearAnimation()
            } else if (integer == 1) {
                startScaleAnim(mViewDataBinding.rlYearVip)
                mViewDataBinding.rlForeverVip.clearAnimation()
                mViewDataBinding.rlMonthVip.clearAnimation()
            } else if (integer == 2) {
                startScaleAnim(mViewDataBinding.rlMonthVip)
                mViewDataBinding.rlForeverVip.clearAnimation()
                mViewDataBinding.rlYearVip.clearAnimation()
            }
        }

        mViewDataBinding.llWechatPay.setOnClickListener {
            viewModel.setPaySelectedIndex(0)
        }
        mViewDataBinding.llAlipay.setOnClickListener{
            viewModel.setPaySelectedIndex(1)
        }
        mViewDataBinding.rlForeverVip.setOnClickListener{
            // Re-tapping the current card returns early, so its pulse is not restarted.
            if (viewModel.payChooseIndex.value == 0) return@setOnClickListener
            viewModel.setPayChooseIndex(0)
        }
        mViewDataBinding.rlYearVip.setOnClickListener{
            if (viewModel.payChooseIndex.value == 1) return@setOnClickListener
            viewModel.setPayChooseIndex(1)
        }
        mViewDataBinding.rlMonthVip.setOnClickListener{
            if (viewModel.payChooseIndex.value == 2) return@setOnClickListener
            viewModel.setPayChooseIndex(2)
        }
        mViewDataBinding.tvPay.setOnClickListener{
            // Visitors must log in first; onActivityResult resumes the purchase with the same
            // view-model selections.
            if (MyApplication.getUserInfo().isVisitor) {//游客去登陆
                ToastUtil.showToast(this, "你还暂未登录")
                startActivityForResult(Intent(this, LoginWxActivity::class.java), 100)
            } else {
                startPayMember()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 200 counts, whatever the request code; a user who is now a member is
        // told so and the screen closes instead of paying.
        if (resultCode==200){
            if ("1" == MyApplication.getUserInfo().memberStatus) {
                ToastUtil.showToast(context, "您已是尊贵的Vip用户")
                setResult(201)
                finish()
                return
            }
            // No arguments, so the card and payment method chosen on screen before login are used.
            startPayMember()
        }
    }


    override fun onBackPressed() {
        onBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Prevents payment events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 支付返回
     * @param payResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(payResult: EB_PayResult) {
        Log.d("lzy", "onEventMainThread: " + payResult.code)
        // Code 0 is the only success; success mirrors the Alipay path by announcing the update,
        // then refreshing and closing via getUserInfo.
        if (payResult.code == 0) {
            EventBus.getDefault().post(EB_UpdateUserInfo(true))
            ToastUtil.showToast(this, "支付成功！")
            getUserInfo()
        } else {
            ToastUtil.showToast(this, "支付失败")
        }
    }
}
