/*
 * Shows a bottom-anchored dialog where the user picks one of four date formats and confirms the
 * choice. The caller sets format before showing the dialog to preselect a row, and sets
 * onFormatChanged to receive the choice. The rows behave like radio buttons through each view's
 * selected state. Confirm passes the format's ordinal and then dismisses, while close dismisses
 * without calling back. initView must run before initListener, because the listeners use the views
 * that initView looks up.
 */
package com.pelvomex.daka.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.pelvomex.daka.R

/**
 * @description 修改日期格式
 */
class EditTimeDialog : DialogFragment() {
    private lateinit var rootView: View
    /**
     * This value is read when the view is built to preselect a row, replaced by each row tap, and
     * reported on confirm.
     */
    var format = DateFormatEnum.STANDARD
    /**
     * This receives the DateFormatEnum ordinal; for example, LACKSEC gives 2. When it is null,
     * confirm only dismisses.
     */
    var onFormatChanged: ((Int) -> Unit)? = null

    private lateinit var close: View
    private lateinit var confirm: View

    private lateinit var dateSecond: View
    private lateinit var dateWeek: View
    private lateinit var dateWeekNoS: View
    private lateinit var dateDay: View


    private fun initListener() {

        dateSecond.setOnClickListener {
            // Tapping the row that is already selected does nothing. Otherwise the row updates
            // format and clears the other three rows, so exactly one row stays selected.
            if (dateSecond.isSelected) return@setOnClickListener
            format = DateFormatEnum.STANDARD
            dateSecond.isSelected = true
            dateWeek.isSelected = false
            dateWeekNoS.isSelected = false
            dateDay.isSelected = false
        }

        dateWeek.setOnClickListener {
            if (dateWeek.isSelected) return@setOnClickListener
            format = DateFormatEnum.SPECIFIC
            dateWeek.isSelected = true
            dateDay.isSelected = false
            dateSecond.isSelected = false
            dateWeekNoS.isSelected = false
        }

        dateWeekNoS.setOnClickListener {
            if (dateWeekNoS.isSelected) return@setOnClickListener
            format = DateFormatEnum.LACKSEC
            dateWeekNoS.isSelected = true
            dateDay.isSelected = false
            dateWeek.isSelected = false
            dateSecond.isSelected = false
        }

        dateDay.setOnClickListener {
            if (dateDay.isSelected) return@setOnClickListener
            format = DateFormatEnum.LACKWEEK
            dateDay.isSelected = true
            dateWeek.isSelected = false
            dateWeekNoS.isSelected = false
            dateSecond.isSelected = false
        }

        close.setOnClickListener { dismiss() }

        // Only confirm reports the format, so closing leaves the caller's value untouched even
        // after rows were tapped.
        confirm.setOnClickListener {
            onFormatChanged?.invoke(format.ordinal)
            dismiss()
        }

    }

    private fun initView() {
        close = rootView.findViewById(R.id.view_close)
        confirm = rootView.findViewById(R.id.tv_confirm)

        dateSecond = rootView.findViewById(R.id.tv_second)//标准
        dateWeek = rootView.findViewById(R.id.tv_week)//星期
        dateWeekNoS = rootView.findViewById(R.id.tv_week_lack_sec)//星期+
        dateDay = rootView.findViewById(R.id.tv_day)//日期

        // Each enum value marks only its own row, and the other rows keep their default unselected
        // state.
        when (format) {
            DateFormatEnum.STANDARD -> dateSecond.isSelected = true
            DateFormatEnum.SPECIFIC -> dateWeek.isSelected = true
            DateFormatEnum.LACKSEC -> dateWeekNoS.isSelected = true
            DateFormatEnum.LACKWEEK -> dateDay.isSelected = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_edit_time, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is styled here, once the dialog has started: it gets a transparent
        // background, sits at the bottom, fills the width and wraps its content height.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit view fields are assigned here, so initListener would throw if it ran first.
        initView()
        initListener()
    }
}
