/*
 * Shows a bottom-anchored, full-width sheet with a horizontal list of filter types and reports
 * choices through typeCallback. A caller sets filterType and typeCallback before the view is
 * created. initView then uses filterType as the adapter's starting currentPosition and passes the
 * adapter's selectedCallback straight through to typeCallback. Reset sets currentPosition to -1
 * and reports 0, while confirm only dismisses, so each selection reaches the caller at the moment
 * it is tapped rather than on confirm.
 */
package com.pelvomex.daka.dialog

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvomex.daka.R
import com.pelvomex.daka.adapter.FilterTypeAdapter
import com.pelvomex.daka.utils.DataUtils

class FilterDialog : DialogFragment() {
    private lateinit var rootView: View
    private lateinit var resetView: View
    private lateinit var confirmView: View
    private lateinit var rvFilter: RecyclerView

    private var filterAdapter: FilterTypeAdapter? = null

    /**
     * Receives the position forwarded from the adapter when an item is selected, or 0 when reset
     * is tapped.
     */
    var typeCallback: ((Int) -> Unit)? = null
    /**
     * Read once in initView, so changing it after the view exists does not move the adapter's
     * position.
     */
    var filterType = 0

    private fun initListener() {
        resetView.setOnClickListener {
            // The adapter is given -1 while the caller is told 0, so the two values differ after a
            // reset.
            filterAdapter?.currentPosition = -1
            typeCallback?.invoke(0)
        }

        confirmView.setOnClickListener {
            dismiss()
        }
    }

    private fun initView() {
        resetView = rootView.findViewById(R.id.img_reset)
        confirmView = rootView.findViewById(R.id.img_confirm)
        rvFilter = rootView.findViewById(R.id.rv_filter)

        val dataList = DataUtils.getAllFilterType()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        filterAdapter = FilterTypeAdapter(requireContext(), dataList).apply {
            selectedCallback = { position ->
                typeCallback?.invoke(position)
            }
            currentPosition = filterType
        }
        rvFilter.layoutManager = layoutManager
        rvFilter.adapter = filterAdapter

        rvFilter.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item, the first included, gets the same left inset of dp_8 and no other
                // offset.
                val space = resources.getDimension(R.dimen.dp_8).toInt()
                outRect.left = space
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_filter, container, false).apply {
            // Stored here so initView, called later from onViewCreated, can look up the child
            // views.
            this@FilterDialog.rootView = this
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
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Removes the dimming behind the dialog window, so content above the sheet stays
            // undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because initListener touches the lateinit views that initView
        // assigns.
        initView()
        initListener()
    }
}
