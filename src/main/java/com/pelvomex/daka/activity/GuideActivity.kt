/*
 * Runs the first-launch guide: three image pages followed by a VIP page in a ViewPager, with a
 * continue button that steps forward. The app-start flag is saved as soon as the activity is
 * created. The continue button is hidden whenever the last page is shown, both by swiping and by
 * tapping.
 */
package com.pelvomex.daka.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.svkj.basemvvm.base.MvvmActivity
import com.pelvomex.daka.R
import com.pelvomex.daka.databinding.ActivityAppGuideBinding
import com.pelvomex.daka.fragment.GuideImgFragment
import com.pelvomex.daka.fragment.GuideVipFragment
import com.pelvomex.daka.utils.SharePreferenceUtils
import com.pelvomex.daka.viewmodel.GuideViewModel

class GuideActivity : MvvmActivity<ActivityAppGuideBinding, GuideViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_app_guide
    }

    override fun getBindingVariable(): Int {
        return 3
    }

    override fun getViewModel(): GuideViewModel {
        return provideViewModel(GuideViewModel::class.java)
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the flag is stored before any base-class setup runs.
        SharePreferenceUtils.saveAppStart(this, true)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        //添加所有的fragment
        val fragment1 = GuideImgFragment(R.drawable.ic_guide_one)
        val fragment2 = GuideImgFragment(R.drawable.ic_guide_two)
        val fragment3 = GuideImgFragment(R.drawable.ic_guide_three)
        val fragment4 = GuideVipFragment()

        val fragments = ArrayList<Fragment>()
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        fragments.add(fragment4)

        //给viewpager设置adapter
        val adapter: FragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        mViewDataBinding.viewPager.setAdapter(adapter)


        mViewDataBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // This also restores the button when the user swipes back from the VIP page (index 3)
            // to an earlier one.
            override fun onPageSelected(position: Int) {
                mViewDataBinding.tvContinue.visibility = if (position == fragments.size - 1) View.GONE else View.VISIBLE

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        mViewDataBinding.tvContinue.setOnClickListener {
            // Example: on page 2, a tap gives 3, which equals fragments.size - 1, so the button
            // hides before moving. Because the button is hidden on page 3, the index never goes
            // past the last page.
            val currentItem = mViewDataBinding.viewPager.currentItem + 1

            if (currentItem == fragments.size - 1) {
                mViewDataBinding.tvContinue.visibility = View.GONE
            }

            mViewDataBinding.viewPager.setCurrentItem(currentItem)
        }
    }
}
