/*
 * Lets the user edit the attribute rows of a TemplateWatermark passed in the intent, then returns
 * the edited object by posting it on EventBus when the user leaves by back press, the title-bar
 * back view or the finish button. Each row tap arrives through the adapter's onUpdateCallback and
 * is routed by row title: the time row opens a TimePickerDialog, the address row opens
 * SearchCityActivity, and any other row opens TemplateAttrEditActivity for a result. Address
 * changes come back as EB_AddressLevel and MyPoiInfo events, which rebuild the location row from a
 * cached prefix and suffix joined by " · ". Every edit writes into defaultAttrList in place and
 * then passes the changed position to the adapter.
 */
package com.pelvomex.daka.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.svkj.basemvvm.base.MvvmActivity
import com.pelvomex.daka.MyApplication
import com.pelvomex.daka.R
import com.pelvomex.daka.adapter.TemplateEditAdapter
import com.pelvomex.daka.bean.EB_AddressLevel
import com.pelvomex.daka.bean.MyPoiInfo
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes
import com.pelvomex.daka.bean.templateWatermark.TemplateWatermark
import com.pelvomex.daka.databinding.ActivityTemplateEditBinding
import com.pelvomex.daka.dialog.DateFormatEnum
import com.pelvomex.daka.dialog.EditTimeDialog
import com.pelvomex.daka.dialog.TimePickerDialog
import com.pelvomex.daka.dialog.VipDialog
import com.pelvomex.daka.utils.DateUtils
import com.pelvomex.daka.viewmodel.TemplateEditViewModel
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemplateEditActivity : MvvmActivity<ActivityTemplateEditBinding, TemplateEditViewModel>() {
    /**
     * Index of the address row, set when that row is tapped; while it is -1 both EventBus handlers
     * ignore location events.
     */
    var locationPosition = -1
    var templateWatermark: TemplateWatermark? = null
    var adapter: TemplateEditAdapter? = null
    /**
     * Index of the row sent to TemplateAttrEditActivity; onActivityResult drops results while it
     * is still -1.
     */
    var currentEditPosition = -1
    var vipDialog: VipDialog? = null
    /**
     * Built on the first call to showEditTimeDialog and reused by later calls, keeping the
     * callback and format set at creation.
     */
    var timeDialog: EditTimeDialog? = null

    /**
     * 改变编辑时间格式
     */
    private fun editTimeFormatChanged(position: Int, index: Int) {
        if (templateWatermark == null) return

        val baseWatermarkAttributes = templateWatermark!!.defaultAttrList[position]

        // Maps the dialog's format index to a date string for the current moment. For example,
        // index 3 (LACKWEEK) gives only year-month-day from getDateOfYMD, while index 1 appends
        // the weekday to the date-time. An unknown index gives null, which keeps the old value but
        // still refreshes the row.
        val value =
            when (index) {
                DateFormatEnum.STANDARD.ordinal -> //0
                    DateUtils.getDateOfYMDHM()
                DateFormatEnum.SPECIFIC.ordinal -> //1
                    DateUtils.getDateOfYMDHM() + " " + DateUtils.getWeekOfDateXQ()
                DateFormatEnum.LACKSEC.ordinal -> //2
                    DateUtils.getDateOfYMD() + " " + DateUtils.getWeekOfDateXQ()
                DateFormatEnum.LACKWEEK.ordinal -> //3
                    DateUtils.getDateOfYMD()
                else -> null
            }

        if (value != null) baseWatermarkAttributes.value = value
        // Uses the same setDatasChangeTime call, with the adapter's own timeChangeCode, as the
        // time picker path.
        adapter?.let { it.setDatasChangeTime(templateWatermark!!.defaultAttrList, position, it.timeChangeCode) }
    }

    /**
     * These two halves of the location text are filled once by initLocation; after that, the
     * address and POI events overwrite them one at a time.
     */
    private var locationPrefix: String? = null
    private var locationSuffix: String? = null

    private fun initLocation() {
        // Only the first location event parses the row. Later events reuse the cached halves, so a
        // prefix set by one event survives a following POI event.
        if (locationPrefix != null && locationSuffix != null) return

        val list = templateWatermark?.defaultAttrList
        list?.let{
            val updateLocation = list[locationPosition].value
            // Splits at the first " · ", a separator three characters long, hence index + 3. For
            // example, "A · B" gives prefix "A" and suffix "B".
            val index = updateLocation.indexOf(" · ")

            // With no separator, the whole value becomes the prefix and the suffix falls back to
            // the application's current POI.
            if (index < 0) {
                locationPrefix = updateLocation
                locationSuffix = MyApplication.getLocationPoi()
            } else {
                locationPrefix = updateLocation.substring(0, index)
                locationSuffix = updateLocation.substring(index + 3)
            }
        } ?: run {
            // With no watermark loaded, both halves come from the application's current location
            // and POI.
            locationPrefix = MyApplication.getLocation()
            locationSuffix = MyApplication.getLocationPoi()
        }
    }

    private fun showEditTimeDialog(pos: Int, value: String) {
        if (timeDialog == null) {
            // Infers the current format from the text. With 星期 and a colon it is SPECIFIC; with 星期
            // and no colon, LACKSEC; with neither, LACKWEEK; otherwise STANDARD.
            var format = DateFormatEnum.STANDARD
            if (value.contains("星期")) {
                if (value.contains(":")) {
                    format = DateFormatEnum.SPECIFIC
                } else {
                    format = DateFormatEnum.LACKSEC
                }
            } else {
                if (!value.contains(":")) {
                    format = DateFormatEnum.LACKWEEK
                }
            }
            timeDialog = EditTimeDialog()
            timeDialog?.onFormatChanged = { index: Int ->
                editTimeFormatChanged(pos, index)
            }
            timeDialog?.format = format
        }

        // Back press and outside taps do not dismiss the dialog, so it closes only through its own
        // controls.
        timeDialog?.setCancelable(false)
        timeDialog?.show(supportFragmentManager, "EditTimeDialog")
    }

    private fun updateLocation() {
        val list = templateWatermark?.defaultAttrList
        if(list == null) return

        // The string template writes a null half as the text "null".
        val value = "$locationPrefix · $locationSuffix"
        list[locationPosition].value = value

        adapter?.setDatas(list, locationPosition)
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        EventBus.getDefault().post(templateWatermark)
        super.onBackPressed()
    }

    override fun initView() {
        // The "watermark_id" extra holds the parcelable TemplateWatermark. hasChangedTime is reset
        // so that only a time picked on this screen sets it.
        templateWatermark = intent.getParcelableExtra("watermark_id")
        templateWatermark?.hasChangedTime = false

        var tvTitle = mViewDataBinding.llHead.findViewById<TextView>(R.id.tv_title)
        // The following code assumes the extra is present; without it, the !! here throws.
        tvTitle.text = templateWatermark!!.name

        mViewDataBinding.llHead.
            findViewById<View>(R.id.rl_titleBack).
                setOnClickListener {
                    EventBus.getDefault().post(templateWatermark)
                    finish() }

        val layoutManager = LinearLayoutManager(this)
        mViewDataBinding.rvAttrs.setLayoutManager(layoutManager)

        var list = templateWatermark!!.defaultAttrList
        val adapter = TemplateEditAdapter(this, list)
        // Rows are told apart only by their title, compared with the companion constants.
        adapter.onUpdateCallback = { position: Int, title: String, value: String ->
            if (title == TIMETITLE) {

                val dialog = TimePickerDialog(adapter.context)
                dialog.onTimePickerCallback = setOnTimePickerCallback@{ year, month, dayOfMonth, hour, minute ->
                if ("0" == MyApplication.getUserInfo().memberStatus) {
                    val newVipDialog = VipDialog(dialog.requireContext())
                    newVipDialog.onConfirmed = {
                        newVipDialog.startActivityForResult(Intent(newVipDialog.context, VipActivity::class.java), 100 )
                    }
                    vipDialog = newVipDialog
                    vipDialog?.setCancelable(false)
                    vipDialog?.show(supportFragmentManager, "VipDialog")
                    return@setOnTimePickerCallback
                }

                if (templateWatermark == null) return@setOnTimePickerCallback

                templateWatermark?.hasChangedTime = true

                val valueAttr = templateWatermark?.defaultAttrList?.get(position) as BaseWatermarkAttributes
                // "00" pads each field to two digits, so month 3 and minute 5 are written as "03"
                // and "05", joined as year.MM.dd HH:mm.
                val f = DecimalFormat("00")
                valueAttr.value = (year.toString() + "." + f.format(month) + "." +
                        f.format(dayOfMonth) + " " + f.format(hour) + ":" + f.format(minute))
                // The this@ qualifier is needed because the local val adapter shadows the field.
                this@TemplateEditActivity.adapter?.setDatasChangeTime(templateWatermark!!.defaultAttrList, position, adapter.timeChangeCode)
                }
                dialog.show(supportFragmentManager, "TimePickerDialog")
            } else if (title == ADDRESSTITLE) {
                // Stored so the later address and POI events know which row to rewrite.
                // SearchCityActivity is started without a result and replies only through
                // EventBus.
                locationPosition = position

                val i = Intent(adapter.context, SearchCityActivity::class.java)
                startActivity(i)

            } else {
                currentEditPosition = position

                val intent = Intent(adapter.context, TemplateAttrEditActivity::class.java)
                intent.putExtra("key", title)
                intent.putExtra("value", value)
                // Request code 100; a reply with result code 200 carries the edited text in the
                // "value" extra.
                startActivityForResult(intent, 100)
            }
        }
        this.adapter = adapter

        mViewDataBinding.tvFinish.setOnClickListener {
            EventBus.getDefault().post(templateWatermark)
            finish()
        }
        mViewDataBinding.rvAttrs.setAdapter(this.adapter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. The branch is chosen by result code alone: 200 for an
        // attribute edit, 201 for the VIP flow.
        if (resultCode == 200) {
            if (data == null) return
            val bundle = data.extras
            var value: String? = null
            if (bundle != null) value = bundle.getString("value")

            if (templateWatermark == null) return
            if (value == null) return
            if (currentEditPosition == -1) return

            val valueAttr = templateWatermark?.defaultAttrList?.get(currentEditPosition) as BaseWatermarkAttributes
            valueAttr.value = value

            adapter?.setDatas(templateWatermark!!.defaultAttrList, currentEditPosition)
        } else if (resultCode == 201) {
            vipDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery keeps the adapter updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(addressLevel: EB_AddressLevel) {
        if (locationPosition < 0) return

        initLocation()
        // An address event replaces only the prefix and keeps the POI suffix.
        locationPrefix = addressLevel.address

        updateLocation()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(poiInfo: MyPoiInfo) {
        if (locationPosition < 0) return

        initLocation()
        // A POI event replaces only the suffix and keeps the address prefix.
        locationSuffix = poiInfo.poiName
        updateLocation()
    }

    override fun getBindingVariable(): Int {
        return 7
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_template_edit
    }

    public override fun getViewModel(): TemplateEditViewModel {
        return provideViewModel(TemplateEditViewModel::class.java)
    }

    override fun enableToolbar() = false

    companion object {
        /**
         * These titles are compared with each row's title in onUpdateCallback to choose its
         * editor.
         */
        const val ADDRESSTITLE: String = "地点"
        const val TIMETITLE: String = "时间"
    }
}
