/*
 * Lets the user pick a year, month, day, hour and minute on five NumberPickers, and returns the
 * five picker values through onTimePickerCallback on confirm. The pickers are seeded from a shared
 * Calendar holding the current time. Changing the year or month reuses that same Calendar in
 * updateNumberOfDays to work out the month's length and resize the day picker. onCreateView stores
 * rootView, onViewCreated looks up the views, and listeners are attached only after every picker
 * has been filled.
 */
package com.pelvomex.daka.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.shawnlin.numberpicker.NumberPicker
import com.pelvomex.daka.R
import com.pelvomex.daka.utils.DateUtils
import java.util.Calendar

class TimePickerDialog(val mContext: Context? = null) : DialogFragment() {
    private lateinit var rootView: View
    private lateinit var closeView: View
    private lateinit var confirmView: View


    private lateinit var yearPickView: NumberPicker
    private lateinit var monthPickView: NumberPicker
    private lateinit var dayPickView: NumberPicker
    private lateinit var hourPickView: NumberPicker
    private lateinit var minPickView: NumberPicker

    /**
     * Starts at the current time, but updateNumberOfDays overwrites its year, month and day, so
     * later reads see the last picked month rather than today.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Receives year, 1-based month, day, hour in 1..24 and minute in 0..59, exactly as the pickers
     * hold them.
     */
    var onTimePickerCallback: ((Int, Int, Int, Int, Int) -> Unit)? = null

    private fun initListener() {
        closeView.setOnClickListener {
            dismiss()
        }
        confirmView.setOnClickListener {
            dismiss()
            // The pickers are read after dismiss, and these are the raw values with no conversion
            // back to Calendar fields.
            onTimePickerCallback?.invoke(
                yearPickView.value,
                monthPickView.value,
                dayPickView.value,
                hourPickView.value,
                minPickView.value
            )
        }

        yearPickView.setOnValueChangedListener { _, _, _ ->
            updateNumberOfDays()
            // After updateNumberOfDays the calendar sits on the month's last day, so the day
            // picker jumps there, for example to 29 for February 2024.
            dayPickView.value = calendar.get(Calendar.DATE)
        }

        monthPickView.setOnValueChangedListener { _, _, _ ->
            updateNumberOfDays()
            dayPickView.value = calendar.get(Calendar.DATE)
        }
    }


    private fun initView() {
        yearPickView = rootView.findViewById(R.id.year)
        monthPickView = rootView.findViewById(R.id.month)
        dayPickView = rootView.findViewById(R.id.day)
        hourPickView = rootView.findViewById(R.id.hour)
        minPickView = rootView.findViewById(R.id.min)
        closeView = rootView.findViewById(R.id.close)
        confirmView = rootView.findViewById(R.id.confirm)

        setYearPickView()
        setMonthPickView()
        setDayPickView()
        setHourPickView()
        setMinPickView()
    }

    private fun setDayPickView() {
        dayPickView.minValue = 1
        // The length of the current month, for example 30 in April, sets both the label count and
        // maxValue.
        val currentMonthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dayList = arrayOfNulls<String>(currentMonthMaxDay)
        for (i in dayList.indices) {
            val day = (i + 1).toString() + "日"
            dayList[i] = day
        }
        dayPickView.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        dayPickView.displayedValues = dayList
        dayPickView.value = calendar.get(Calendar.DATE)
    }

    private fun setHourPickView() {
        // Hours run from 1 to 24, so label i shows hour i + 1.
        hourPickView.minValue = 1
        hourPickView.maxValue = 24
        val hourList = arrayOfNulls<String>(24)
        for (i in hourList.indices) {
            val hour = (i + 1).toString() + "时"
            hourList[i] = hour
        }
        hourPickView.displayedValues = hourList

        val dateOfHour = DateUtils.getDateOfHour()
        hourPickView.value = dateOfHour.toInt()
    }

    private fun setMinPickView() {
        minPickView.minValue = 0
        minPickView.maxValue = 59
        val minList = arrayOfNulls<String>(60)
        for (i in minList.indices) {
            val min = i.toString() + "分"
            minList[i] = min
        }
        minPickView.displayedValues = minList

        val dateOfMin = DateUtils.getDateOfMin()
        minPickView.value = dateOfMin.toInt()
    }

    private fun setMonthPickView() {
        // Calendar months are 0-based while the picker shows 1 to 12, hence the + 1.
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val monthList = arrayOfNulls<String>(12)
        for (i in monthList.indices) {
            val month = (i + 1).toString() + "月"
            monthList[i] = month
        }
        monthPickView.minValue = 1
        monthPickView.maxValue = 12
        monthPickView.displayedValues = monthList
        monthPickView.value = currentMonth
    }

    private fun setYearPickView() {
        val currentYear = calendar.get(Calendar.YEAR)
        val yearList = arrayOfNulls<String>(100)
        // The range covers 50 years back and 49 ahead, 100 values matching the 100 labels; for
        // 2024 that is 1974 to 2073.
        var year = currentYear - 50
        yearPickView.maxValue = currentYear + 49
        yearPickView.minValue = year

        for (i in yearList.indices) {
            // The first label keeps the start year, and each later label adds 1.
            year += if (i == 0) 0 else 1
            val yearStr = year.toString() + "年"
            yearList[i] = yearStr
        }
        yearPickView.value = currentYear
        yearPickView.displayedValues = yearList
    }

    private fun updateNumberOfDays() {
        calendar[Calendar.YEAR] = yearPickView.value
        // Converts the 1-based picker month back to the Calendar's 0-based month.
        calendar[Calendar.MONTH] = monthPickView.value - 1
        // Day 1 exists in every month, so the date stays inside the chosen month before it is
        // rolled.
        calendar[Calendar.DAY_OF_MONTH] = 1
        // Rolling back from day 1 wraps to the last day of the same month without changing month
        // or year, giving 28 for February 2023 and 29 for February 2024.
        calendar.roll(Calendar.DATE, -1)
        val numDays = calendar[Calendar.DATE]
        // maxValue is changed before the label array is replaced, so the range and the labels end
        // up the same length.
        dayPickView.maxValue = numDays

        val dayList = arrayOfNulls<String>(numDays)
        for (i in dayList.indices) {
            val day = (i + 1).toString() + "日"
            dayList[i] = day
        }
        dayPickView.displayedValues = dayList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_time_picker, container, false).apply {
            this@TimePickerDialog.rootView = this
        }
    }

    override fun onStart() {
        super.onStart()
        if (dialog == null) return
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                requireContext().resources.getDimension(R.dimen.dp_320).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because the listeners use pickers and buttons assigned there.
        initView()
        initListener()
    }
}
