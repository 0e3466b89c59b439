/*
 * Pager adapter that serves a list of fragments to a ViewPager2. When both views are given, it
 * also labels TabLayout tabs through custom tab views. Callers add every page with addFragment and
 * then call attach once.
 */
package com.zentalix.android.prodownloader.adapter

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zentalix.android.prodownloader.R

class ViewPagerAdapter(fm: FragmentActivity, val tabLayout: TabLayout? = null, val viewPager2: ViewPager2? = null) :
    FragmentStateAdapter(fm) {
    private val fragmentList = ArrayList<Fragment>()
    private val fragmentTitleList = ArrayList<String>()
    private val context = fm.applicationContext

    override fun getItemCount() = fragmentList.size

    override fun createFragment(position: Int): Fragment = fragmentList[position]


    /**
     * A null title is stored as the text "null" through toString, not as the default.
     */
    fun addFragment(fragment: Fragment, title: String? = "Title") {
        fragmentList.add(fragment)
        fragmentTitleList.add(title.toString())
    }


    /** Links the tab layout with the pager, using a custom view for each tab **/
    private fun setTabLayoutMediator() {
        TabLayoutMediator(tabLayout!!, viewPager2!!) { tab, position ->
            val view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
            val tabText = view.findViewById<TextView>(R.id.tab)
            tabText.text = fragmentTitleList[position]
            // Tab size scales a 438x140 box from a 1080x1920 reference. For example, a 720x1280
            // screen gives 720*438/1080 = 292 by 1280*140/1920 = 93 pixels after integer division.
            tabText.layoutParams = FrameLayout.LayoutParams(
                context.resources.displayMetrics.widthPixels * 438 / 1080,
                context.resources.displayMetrics.heightPixels * 140 / 1920
            )
            tab.customView = view
        }.attach()
    }

    fun attach() {
        viewPager2?.adapter = this
        // Without both views, only the adapter is set, so the not-null assertions in
        // setTabLayoutMediator are reached only when both views exist.
        if (tabLayout != null && viewPager2 != null) setTabLayoutMediator()
    }
}
