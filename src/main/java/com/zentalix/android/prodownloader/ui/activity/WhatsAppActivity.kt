/*
 * Activity on top of BaseActivity that shows recent WhatsApp status photos and videos in a
 * two-page ViewPager. Its custom tab views swap between a pressed and an unpressed look. The
 * toolbar action launches WhatsApp and sets two flags. When a tab whose flag is set is next
 * selected, the fragment for that page is found by tag and repopulates its grid.
 */
package com.zentalix.android.prodownloader.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.zentalix.android.prodownloader.R
import com.zentalix.android.prodownloader.ui.fragment.RecentWhatsAppPhotos
import com.zentalix.android.prodownloader.ui.fragment.RecentWhatsAppVideos
import java.util.Objects

class WhatsAppActivity : BaseActivity() {

    lateinit var tabLayout: TabLayout
    lateinit var tabs: Array<String?>
    lateinit var viewPager: ViewPager
    /**
     * Both flags are set by the toolbar action. Selecting tab 0 clears isOpenWApp and refreshes
     * photos, and selecting tab 1 clears isOpenWbApp and refreshes videos.
     */
    var isOpenWApp = false
    var isOpenWbApp = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = findViewById<FrameLayout>(R.id.content_frame)
        layoutInflater.inflate(R.layout.activity_home, frame)
        viewPager = findViewById(R.id.viewpager)
        viewPager.offscreenPageLimit = 2
        setupViewPager(viewPager)
        // Filled before the custom tab views below are built, because those views read their text
        // from this array by position.
        tabs = arrayOfNulls(2)
        tabs[0] = resources.getString(R.string.photos)
        tabs[1] = resources.getString(R.string.videos)
        tabLayout = findViewById(R.id.tablayout)
        // setupWithViewPager creates one tab per adapter page, so the loop gives both tabs the
        // unpressed look.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)!!.customView = getTabViewUn(i)
        }
        // Tab 0 is then switched to the pressed look by hand, because the listener below is added
        // only after the first tab is already selected.
        setupTabIcons()
        tabLayout.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                viewPager.currentItem = tab.position
                tabLayout.getTabAt(tab.position)!!.customView = null
                tabLayout.getTabAt(tab.position)!!.customView = getTabView(tab.position)
                navigate(null)
                if (tab.position == 0 && isOpenWApp) {
                    isOpenWApp = false
                    // FragmentPagerAdapter names its fragments android:switcher:<pager
                    // id>:<position> by default. requireNonNull throws if that page has not been
                    // added.
                    val f = Objects.requireNonNull(
                        supportFragmentManager.findFragmentByTag("android:switcher:" + viewPager.id + ":" + tab.position)
                    )
                    (f as RecentWhatsAppPhotos).populateGrid()
                }
                if (tab.position == 1 && isOpenWbApp) {
                    isOpenWbApp = false
                    val f = Objects.requireNonNull(
                        supportFragmentManager.findFragmentByTag("android:switcher:" + viewPager.id + ":" + tab.position)
                    )
                    (f as RecentWhatsAppVideos).populateGrid()
                }
            }

            override fun onTabUnselected(tab: Tab) {
                tabLayout.getTabAt(tab.position)!!.customView = null
                tabLayout.getTabAt(tab.position)!!.customView = getTabViewUn(tab.position)
            }

            // Reselecting the current tab does nothing, so a set flag waits until the user moves
            // to that tab.
            override fun onTabReselected(tab: Tab) {}
        })
        toolBarTitle.setText(R.string.recent_status)
        toolBarAction.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_whatsapp, null))
        // The flags are set before the launch, so they stay set even when the launch fails.
        toolBarAction.setOnClickListener {
            // Launch WhatsApp
            try {
                isOpenWApp = true
                isOpenWbApp = true
                // If no launch intent is found or starting it throws, the catch logs the error and
                // shows the toast.
                startActivity(packageManager.getLaunchIntentForPackage("com.whatsapp"))
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, "Please Install WhatsApp For Download Status!!!!!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * This order fixes the positions at photos 0 and videos 1, and the casts in onTabSelected rely
     * on it.
     */
    private fun setupViewPager(viewPager: ViewPager?) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(RecentWhatsAppPhotos(), resources.getString(R.string.photos))
        adapter.addFragment(RecentWhatsAppVideos(), resources.getString(R.string.videos))
        viewPager!!.adapter = adapter
    }

    private fun setupTabIcons() {
        val view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        val tabText = view.findViewById<TextView>(R.id.tab)
        tabText.text = tabs[0]
        tabText.setTextColor(resources.getColor(R.color.tab_txt_press, null))
        tabText.setBackgroundResource(R.drawable.press_tab)
        // Size scales a 438x140 box from a 1080x1920 reference. For example, a 1440x2560 screen
        // gives 438*1440/1080 = 584 by 140*2560/1920 = 186 pixels after integer division.
        tabText.layoutParams = FrameLayout.LayoutParams(
            438 * resources.displayMetrics.widthPixels / 1080,
            140 * resources.displayMetrics.heightPixels / 1920
        )
        tabLayout.getTabAt(0)!!.customView = null
        tabLayout.getTabAt(0)!!.customView = view
    }

    /**
     * Builds a new pressed-look tab view. pos must be 0 or 1 to index tabs.
     */
    fun getTabView(pos: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        val tabText = view.findViewById<TextView>(R.id.tab)
        tabText.text = tabs[pos]
        tabText.setTextColor(resources.getColor(R.color.tab_txt_press))
        tabText.setBackgroundResource(R.drawable.press_tab)
        tabText.layoutParams = FrameLayout.LayoutParams(
            438 * resources.displayMetrics.widthPixels / 1080,
            140 * resources.displayMetrics.heightPixels / 1920
        )
        return view
    }

    fun getTabViewUn(pos: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        val tabText = view.findViewById<TextView>(R.id.tab)
        tabText.text = tabs[pos]
        tabText.setTextColor(resources.getColor(R.color.tab_txt_unpress, null))
        tabText.setBackgroundResource(R.drawable.unpress_tab)
        tabText.layoutParams = FrameLayout.LayoutParams(
            438 * resources.displayMetrics.widthPixels / 1080,
            140 * resources.displayMetrics.heightPixels / 1920
        )
        return view
    }

    /**
     * Adapter backed by two parallel lists that grow together in addFragment. getItem returns the
     * stored instance, and fm must not be null.
     */
    class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
