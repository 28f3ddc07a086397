/*
 * Shows a picture passed in as a Uri extra, lets the user add a template watermark and a colour
 * filter, then saves a snapshot of the composed view to the gallery. Watermark data arrives
 * through EventBus events, which the activity forwards to the watermark view; that view is also
 * told about pause and destroy. Saving first checks membership: a watermark with a positive id
 * while memberStatus is "0" opens a VIP dialog instead. That dialog starts VipActivity through a
 * launcher registered when the activity is built.
 */
package com.pelvomex.daka.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import com.svkj.basemvvm.base.MvvmActivity
import com.pelvomex.daka.Constants
import com.pelvomex.daka.MyApplication
import com.pelvomex.daka.R
import com.pelvomex.daka.bean.EB_AddressLevel
import com.pelvomex.daka.bean.MyPoiInfo
import com.pelvomex.daka.bean.templateWatermark.TemplateWatermark
import com.pelvomex.daka.databinding.ActivityLocalPictureEditBinding
import com.pelvomex.daka.dialog.FilterDialog
import com.pelvomex.daka.dialog.VipDialog
import com.pelvomex.daka.gpufilter.SlideGpuFilterGroup
import com.pelvomex.daka.gpufilter.basefilter.GPUImageFilter
import com.pelvomex.daka.gpufilter.helper.MagicFilterFactory
import com.pelvomex.daka.utils.ToastUtil
import com.pelvomex.daka.utils.Utils
import com.pelvomex.daka.viewmodel.EditLocalPictureViewModel
import java.io.File
import org.greenrobot.eventbus.ThreadMode
import com.bumptech.glide.Glide
import com.svkj.basemvvm.utils.FileUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditLocalPictureActivity : MvvmActivity<ActivityLocalPictureEditBinding, EditLocalPictureViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_local_picture_edit
    }

    override fun getBindingVariable(): Int {
        return 2
    }

    override fun getViewModel(): EditLocalPictureViewModel {
        return provideViewModel(EditLocalPictureViewModel::class.java)
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun initData() {

    }

    private var currentPrefix: String? = null
    private var currentSuffix: String? = null
    /**
     * Every listener is set up only after the extras check, so a missing bundle ends the screen
     * before anything is bound.
     */
    override fun initView() {
        if (intent.extras==null){
            ToastUtil.showToast(context, "未正确获取到图片路径")
            finish()
            return
        }
        // This can still be null if the bundle has no "uri" entry, and it is passed to Glide as it
        // is.
        val uri = intent.extras!!.getParcelable<Uri>("uri")
        mViewDataBinding.close.setOnClickListener {
            finish()
        }
        // A tap while the watermark panel is open only closes the panel; the save happens on a
        // later tap.
        mViewDataBinding.tvSave.setOnClickListener {
            //判断是否展开水印
            if (mViewDataBinding.tmvWatermark.isOpenedForDialog) {
                mViewDataBinding.tmvWatermark.closeBottomDialog()
            } else {
                // A watermarkId of 0 or less counts as no paid watermark, so non-members can still
                // save plain pictures.
                if (mViewDataBinding.tmvWatermark.watermarkId>0 && "0" == MyApplication.getUserInfo().memberStatus){
                    showVipDialog()
                }else{
                    // The bitmap is rendered from the on-screen parent layout, so the saved file
                    // holds the picture together with its filter and watermark as they are drawn.
                    val bitmap = Utils.convertViewToBitmap(mViewDataBinding.flPhotoParent)
                    // The file name uses the current time in milliseconds, for example
                    // daka_1700000000000.jpg, so repeated saves do not overwrite each other.
                    val tempPath = Constants.getPath("", "daka_${System.currentTimeMillis()}.jpg")
                    FileUtils.saveBitmap(tempPath, bitmap)
                    Utils.notifyMediaToGallery(this, File(tempPath))
                    ToastUtil.showToast(this, "保存成功")
                    // Posts the Int 200 to any EventBus subscriber of Int before the screen
                    // closes.
                    EventBus.getDefault().post(200)
                    finish()
                }
            }
        }
        mViewDataBinding.llWatermark.setOnClickListener {
            // The watermark is built lazily on the first open, so later opens keep the user's
            // current choice.
            if (mViewDataBinding.tmvWatermark.watermark==null){
                mViewDataBinding.tmvWatermark.initWatermark()
            }
            mViewDataBinding.tmvWatermark.openBottomDialog()
        }
        //desc:添加滤镜
        mViewDataBinding.llFilter.setOnClickListener {
            val filterDialog = FilterDialog()
            // The dialog reports an index that is used directly into filters, so an index outside
            // 0..10 would throw.
            filterDialog.typeCallback = {
                Log.v("TAG", "设置滤镜: $it")
                mViewDataBinding.imgPicture.setFilter(filters[it])
            }
            filterDialog.show(supportFragmentManager, "FilterDialog")
            filterDialog.isCancelable = true
        }
        Glide.with(this)
            .load(uri)
            .into(mViewDataBinding.imgPicture)
        // The isRegistered guard avoids the exception EventBus throws on a second registration of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Back first closes an open watermark panel and leaves the activity only when the panel is
     * already closed.
     */
    override fun onBackPressed() {
        if (mViewDataBinding.tmvWatermark.isOpenedForDialog) {
            mViewDataBinding.tmvWatermark.closeBottomDialog()
        }else{
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // The watermark view is told after unregistering, so no further events reach it during
        // teardown.
        mViewDataBinding.tmvWatermark.onActivityDestroy()
    }

    /**
     * EventBus picks among the three onMessageEvent overloads by the posted object's type, and
     * MAIN mode delivers each on the UI thread so it can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(watermark: TemplateWatermark?) {
        mViewDataBinding.tmvWatermark.setData(watermark)
    }

    override fun onPause() {
        super.onPause()
        mViewDataBinding.tmvWatermark.onActivityPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(poiAddress: MyPoiInfo) {
        mViewDataBinding.tmvWatermark.updateCurrentSuffix(poiAddress)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(addressLevel: EB_AddressLevel) {
        mViewDataBinding.tmvWatermark.updateCurrentPrefix(addressLevel)
    }

    private var vipDialog: VipDialog? = null

    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, as the Activity Result API requires.
     */
    val vipDialogLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only result code 201 is handled; memberStatus is read again here so the toast shows
        // whether the purchase changed it to "1".
        if (it.resultCode == 201) {
            vipDialog?.dismiss()
            ToastUtil.showToast(this, if ("1" == MyApplication.getUserInfo().memberStatus) "开通会员成功" else "开通会员失败")
        }
    }

    /**
     * A new dialog is made on each call and kept in vipDialog so the result callback can dismiss
     * it; it cannot be cancelled, so the user must act on it.
     */
    private fun showVipDialog() {
        val dialog = VipDialog(this)
        dialog.onConfirmed = {
            val intent = Intent(dialog.context, VipActivity::class.java)
            vipDialogLauncher.launch(intent)
        }
        dialog.title = "该水印为Vip专属水印"
        vipDialog = dialog
        vipDialog?.isCancelable = false
        vipDialog?.show(supportFragmentManager, "VipDialog")
    }

        /**
         * Eleven arrays of twenty values, each written as four rows of five labelled R, G, B and a
         * fourth row; indices 0, 1, 5, 7 and 10 are identical identity layouts, and index 3
         * repeats the weights 0.3, 0.6, 0.1 in all three labelled rows.
         */
        val filters: Array<FloatArray> =
            arrayOf(floatArrayOf(1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),  //0  无滤镜
                    floatArrayOf(
                        1f, 0f, 0f, 0f, 0f,  //R
                        0f, 1f, 0f, 0f, 0f,  //G
                        0f, 0f, 1f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        0.9f, 0f, 0f, 0f, 0f,  //R
                        0f, 0.8f, 0f, 0f, 0f,  //G
                        0f, 0f, 0.5f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        0.3f, 0.6f, 0.1f, 0f, 0f,  //R
                        0.3f, 0.6f, 0.1f, 0f, 0f,  //G
                        0.3f, 0.6f, 0.1f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        0.2f, 0.5f, 0.1f, 0f, 40.8f,  //R
                        0.2f, 0.5f, 0.1f, 0f, 40.8f,  //G
                        0.2f, 0.5f, 0.1f, 0f, 40.8f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        1f, 0f, 0f, 0f, 0f,  //R
                        0f, 1f, 0f, 0f, 0f,  //G
                        0f, 0f, 1f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ),  //5
                    floatArrayOf(
                        0.17f, 0f, 0f, 0f, 0f,  //R
                        0f, 0.5f, 0f, 0f, 0f,  //G
                        0f, 0f, 0.83f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        1f, 0f, 0f, 0f, 0f,  //R
                        0f, 1f, 0f, 0f, 0f,  //G
                        0f, 0f, 1f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        0.9f, 0f, 0f, 0f, 0f,  //R
                        0f, 1.1f, 0f, 0f, 0f,  //G
                        0f, 0f, 0.9f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        0.9f, 0f, 0f, 0f, 63f,  //R
                        0f, 0.9f, 0f, 0f, 63f,  //G
                        0f, 0f, 0.9f, 0f, 63f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ), floatArrayOf(
                        1f, 0f, 0f, 0f, 0f,  //R
                        0f, 1f, 0f, 0f, 0f,  //G
                        0f, 0f, 1f, 0f, 0f,  //B
                        0f, 0f, 0f, 1f, 0f
                    ))

    /**
     * Looks up the filter type at index in SlideGpuFilterGroup.types and falls back to a base
     * GPUImageFilter when the factory returns null.
     */
    private fun getFilter(index: Int): GPUImageFilter {
        val filter = MagicFilterFactory.initFilters(SlideGpuFilterGroup.types[index])
        return filter ?: GPUImageFilter()
    }
}
