/*
 * Builds the two-page status screen once its layout exists: the tab strip and pager from
 * fragment_wa go to one ViewPagerAdapter, which receives the photos page, then the videos page,
 * and is attached last.
 */
package com.zentalix.android.prodownloader

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zentalix.android.prodownloader.adapter.ViewPagerAdapter
import com.zentalix.android.prodownloader.ui.fragment.RecentWhatsAppPhotos
import com.zentalix.android.prodownloader.ui.fragment.RecentWhatsAppVideos

/**
 * WhatsApp statuses: a photos tab and a videos tab.
 */
class WAFragment : Fragment(R.layout.fragment_wa) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ViewPagerAdapter(
            requireActivity(),
            view.findViewById<TabLayout>(R.id.tablayout),
            view.findViewById<ViewPager2>(R.id.viewPager)
        )
        // Pages are added in tab order, so photos come first.
        adapter.addFragment(RecentWhatsAppPhotos(), getString(R.string.photos))
        adapter.addFragment(RecentWhatsAppVideos(), getString(R.string.videos))
        adapter.attach()
    }
}
