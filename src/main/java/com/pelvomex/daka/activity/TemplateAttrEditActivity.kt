/*
 * Edits a single text attribute: the caller passes a "key", used as the title and hint, and a
 * starting "value" that fills the field. The header's right button returns the edited text under
 * "value" with result code 200. The back button finishes without setting a result. One
 * InputMethodManager is shared by all the handlers, so the keyboard is hidden before either exit
 * and shown shortly after the screen opens.
 */
package com.pelvomex.daka.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.svkj.basemvvm.base.MvvmActivity
import com.pelvomex.daka.R
import com.pelvomex.daka.databinding.ActivityTemplateAttrEditBinding
import com.pelvomex.daka.utils.ToastUtil
import com.pelvomex.daka.viewmodel.TemplateEditViewModel

class TemplateAttrEditActivity : MvvmActivity<ActivityTemplateAttrEditBinding, TemplateEditViewModel>(){
    override fun enableToolbar() = false

    override fun getBindingVariable(): Int = 7

    override fun getLayoutId(): Int = R.layout.activity_template_attr_edit

    override fun getViewModel(): TemplateEditViewModel = provideViewModel(TemplateEditViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {

    }

    override fun initView() {
        // Either extra may be missing; a null key leaves the title empty and makes the hint end in
        // "null".
        val key = intent.getStringExtra("key")
        mViewDataBinding.editText.setText(intent.getStringExtra("value"))
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        mViewDataBinding.llHead.findViewById<TextView>(R.id.tv_title).text = key
        //初始化头部
        mViewDataBinding.llHead.findViewById<View>(R.id.rl_titleBack).setOnClickListener {
            imm.hideSoftInputFromWindow(mViewDataBinding.editText.windowToken, 0) //强制隐藏键盘
            finish()
        }
        val tv_titleRight = mViewDataBinding.llHead.findViewById<TextView>(R.id.tv_titleRight)
        tv_titleRight.text = "完成"
        tv_titleRight.setTextColor(Color.parseColor("#3B83EB"))
        tv_titleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        mViewDataBinding.editText.hint = "请输入${key}"

        tv_titleRight.setOnClickListener {
            val s: Editable = mViewDataBinding.editText.getText()
            // Input of only whitespace counts as blank, so it shows a toast and keeps the screen
            // open.
            if (s.isBlank()) {
                ToastUtil.showToast(this, "请输入内容")
            } else {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("value", s.toString())
                intent.putExtras(bundle)
                // This is the only place a result is set, so the caller must check for 200 and
                // read the "value" extra; leaving by the back button yields the default canceled
                // result.
                setResult(200, intent)
                imm.hideSoftInputFromWindow(mViewDataBinding.editText.windowToken, 0) //强制隐藏键盘
                finish()
            }
        }
        // 延迟获取焦点并弹出键盘
        val runnable  = Runnable {
            mViewDataBinding.editText.requestFocus()
            imm.showSoftInput(mViewDataBinding.editText, InputMethodManager.SHOW_FORCED)
        }
        // Focusing and showing the keyboard are posted to the view 100 ms later, so they run after
        // initView returns instead of while the screen is still being set up.
        mViewDataBinding.editText.postDelayed(runnable, 100)
    }

}
