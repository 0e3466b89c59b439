/*
 * Fragment that builds a two-tab pager for WhatsApp Business photos and videos once its view
 * exists. It passes the activity, tab layout and pager to ViewPagerAdapter and registers both
 * pages with their titles. It then calls attach, which binds the pager and links the tabs.
 */
package com.zentalix.android.prodownloader

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zentalix.android.prodownloader.adapter.ViewPagerAdapter
import com.zentalix.android.prodownloader.ui.fragment.RecentWhatsAppBusPhotos
import com.zentalix.android.prodownloader.ui.fragment.RecentWhatsAppBusVideos

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * WhatsApp Business statuses: a photos tab and a videos tab.
 */
class WBFragment : Fragment(R.layout.fragment_wb) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ViewPagerAdapter(
            requireActivity(),
            view.findViewById<TabLayout>(R.id.tablayout),
            view.findViewById<ViewPager2>(R.id.viewPager)
        )
        // The order of addFragment calls sets the tab order: photos is position 0 and videos is
        // position 1.
        adapter.addFragment(RecentWhatsAppBusPhotos(), getString(R.string.photos))
        adapter.addFragment(RecentWhatsAppBusVideos(), getString(R.string.videos))
        adapter.attach()
    }
}
