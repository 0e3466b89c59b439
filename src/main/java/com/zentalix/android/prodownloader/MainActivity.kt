/*
 * Main screen that hosts the navigation graph, the toolbar and a sliding side menu whose rows lead
 * to the downloader screens and app actions. onCreate applies the stored language and night mode
 * before inflating the layout, then binds the nav controller with three top-level destinations. It
 * then builds the sliding menu and hands off to initDrawer, which finds the menu's views and
 * attaches click handlers. The handlers navigate, start other activities, or open share and store
 * intents. The language and night-mode handlers store a preference and recreate the screen, so
 * onCreate reads the new values back.
 */
package com.zentalix.android.prodownloader

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zentalix.android.prodownloader.databinding.ActivityMainBinding
import com.zentalix.android.prodownloader.databinding.HomeMenuBinding
import com.zentalix.android.prodownloader.databinding.LangLayBinding
import com.zentalix.android.prodownloader.databinding.RowToolbarBinding
import com.zentalix.android.prodownloader.ui.activity.AboutActivity
import com.zentalix.android.prodownloader.ui.activity.FBActivity
import com.zentalix.android.prodownloader.ui.activity.WhatsAppActivity
import com.zentalix.android.prodownloader.util.SharedPrefs
import com.zentalix.android.prodownloader.util.Utils
import com.zentalix.android.slidingrootnav.SlidingRootNav
import com.zentalix.android.slidingrootnav.SlidingRootNavBuilder

class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityMainBinding
    private lateinit var toolbar: RowToolbarBinding
    private lateinit var sharedPrefs: SharedPrefs
    /**
     * Night mode read from preferences in onCreate; the dark-mode row compares against it to pick
     * the opposite mode.
     */
    private var mode: Int = 0

    /**
     * Assigned in onCreate after the fab listener is set; the listener reads it only when clicked,
     * by which time it is initialized.
     */
    lateinit var slidingRootNav: SlidingRootNav

    private lateinit var navIV: ImageView

    private lateinit var navController: NavController
    private lateinit var homeMenuBinding: HomeMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The language is applied before inflation so that any locale change it makes reaches the
        // views inflated below.
        sharedPrefs = SharedPrefs()
        val lang = sharedPrefs.getLang(this)
        Utils.setLanguage(this, lang)

        // Applying the stored night mode before inflating lets the first layout use the matching
        // theme resources.
        mode = SharedPrefs.getAppNightDayMode(this)
        AppCompatDelegate.setDefaultNightMode(mode)


        binding = ActivityMainBinding.inflate(layoutInflater)
        // Binds the toolbar row's views from within the main layout's root rather than inflating a
        // separate copy.
        toolbar = RowToolbarBinding.bind(binding.root)

        setContentView(binding.root)

        navController = findNavController(R.id.nav_host_fragment_content_main)
        // These three destinations count as top level, so the toolbar shows no up arrow on them.
        // With no openable layout there is no drawer icon either, and when navigateUp cannot go
        // back the fallback defers to the activity's default up handling.
        appBarConfiguration =
            AppBarConfiguration.Builder(
                setOf(
                    R.id.WAFragment, R.id.WBFragment, R.id.policyFragment
                )
            ).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { super.onSupportNavigateUp() }.build()
        // From here on the toolbar title and up button follow the current destination.
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        setSupportActionBar(binding.toolbar)

        binding.fab.setOnClickListener {
            slidingRootNav.openMenu(true)
        }

        // The menu starts closed and the content ignores taps while the menu is open. Passing
        // savedInstanceState lets the open or closed state survive recreation, for example after a
        // night-mode switch.
        slidingRootNav = SlidingRootNavBuilder(this)
            .withMenuOpened(false)
            .withContentClickableWhenMenuOpened(false)
            .withSavedState(savedInstanceState)
            .withMenuLayout(R.layout.home_menu)
            .inject()

        // Must run after inject, because the home_menu views it looks up exist in the window only
        // once the sliding menu has been injected.
        initDrawer()


    }


    private lateinit var nWApp: LinearLayout
    private lateinit var nWbApp: LinearLayout
    private lateinit var nSaved: LinearLayout
    private lateinit var nChat: LinearLayout
    private lateinit var nLang: LinearLayout
    private lateinit var nShare: LinearLayout
    private lateinit var nRate: LinearLayout
    private lateinit var nAbout: LinearLayout
    private lateinit var nPrivacy: LinearLayout
    private lateinit var nMore: LinearLayout
    private lateinit var nDark: LinearLayout

    private lateinit var niWApp: ImageView
    private lateinit var niChat: ImageView
    private lateinit var niWbApp: ImageView
    private lateinit var niSaved: ImageView
    private lateinit var niLang: ImageView
    private lateinit var niShare: ImageView
    private lateinit var niRate: ImageView
    private lateinit var niAbout: ImageView
    private lateinit var niPrivacy: ImageView
    private lateinit var niMore: ImageView

    private lateinit var ntWApp: TextView
    private lateinit var ntWbApp: TextView
    private lateinit var ntSaved: TextView
    private lateinit var ntChat: TextView
    private lateinit var ntLang: TextView
    private lateinit var ntShare: TextView
    private lateinit var ntRate: TextView
    private lateinit var ntAbout: TextView
    private lateinit var ntPrivacy: TextView
    private lateinit var ntMore: TextView
    private lateinit var ntAppVersion: TextView

    private lateinit var whatsIV: ImageView
    private lateinit var nTop: ImageView

    private lateinit var container: LinearLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    /**
     * Looks up each menu row, icon and label with findViewById on the activity, which also
     * searches the injected home_menu layout, then wires one click handler per row. Most handlers
     * close the menu before acting.
     */
    private fun initDrawer() {

        nWApp = findViewById(R.id.ll_wa)
        nWbApp = findViewById(R.id.ll_wb)
        nSaved = findViewById(R.id.ll_saved)
        nChat = findViewById(R.id.ll_chat)
        nLang = findViewById(R.id.ll_lang)
        nShare = findViewById(R.id.ll_share)
        nRate = findViewById(R.id.ll_rate)
        nAbout = findViewById(R.id.ll_about)
        nPrivacy = findViewById(R.id.ll_privacy)
        nMore = findViewById(R.id.ll_more)
        nDark = findViewById(R.id.ll_dark)

        niWApp = findViewById(R.id.ivWApp)
        niChat = findViewById(R.id.ivChat)
        niWbApp = findViewById(R.id.ivWBApp)
        niSaved = findViewById(R.id.ivSaved)
        niLang = findViewById(R.id.ivLang)
        niShare = findViewById(R.id.ivShare)
        niRate = findViewById(R.id.ivRate)
        niAbout = findViewById(R.id.ivAbout)
        niPrivacy = findViewById(R.id.ivPrivacy)
        niMore = findViewById(R.id.ivMore)

        ntWApp = findViewById(R.id.tvWApp)
        ntWbApp = findViewById(R.id.tvWB)
        ntSaved = findViewById(R.id.tvSaved)
        ntChat = findViewById(R.id.tvChat)
        ntLang = findViewById(R.id.tvLang)
        ntShare = findViewById(R.id.tvShare)
        ntRate = findViewById(R.id.tvRate)
        ntAbout = findViewById(R.id.tvAbout)
        ntPrivacy = findViewById(R.id.tvPrivacy)
        ntMore = findViewById(R.id.tvMore)
        ntAppVersion = findViewById(R.id.app_version)

        try {
            // The version label is formatted from the app_version string resource with a fixed
            // literal, not read from the package info.
            ntAppVersion.text = getString(R.string.app_version, "1.0.2")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Navigation happens only when every permission in Utils.permissions is granted. Otherwise
        // a request is made with the Utils.perRequest code and this handler does not navigate. The
        // menu closes in both cases.
        nWApp.setOnClickListener {
            if (Utils.hasPermissions(this@MainActivity, *Utils.permissions)) {
                navController.navigate(R.id.WAFragment)
            } else {
                ActivityCompat.requestPermissions(
                    this@MainActivity, Utils.permissions, Utils.perRequest
                )
            }
            slidingRootNav.closeMenu()
        }

        // Same permission gate as the row above, but the target is WBFragment.
        nWbApp.setOnClickListener {
            if (Utils.hasPermissions(this@MainActivity, *Utils.permissions)) {
                navController.navigate(R.id.WBFragment)
            } else {
                ActivityCompat.requestPermissions(
                    this@MainActivity, Utils.permissions, Utils.perRequest
                )
            }
            slidingRootNav.closeMenu()
        }

        //dark
        nDark.setOnClickListener {
            // mode holds the value read in onCreate. When it equals MODE_NIGHT_NO, this switches
            // to night, and any other value switches to day. setDefaultNightMode
            // recreates the activity, so onCreate reads the new stored value back into mode for
            // the next tap.
            if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                // The chosen mode is stored as an Int under night_mode through the SharedPrefs
                // instance. Unlike the other rows, this handler does not close the menu.
                sharedPrefs.setInt(this, "night_mode", AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                sharedPrefs.setInt(this, "night_mode", AppCompatDelegate.MODE_NIGHT_NO)
            }
        }

        //lang
        nLang.setOnClickListener {
            slidingRootNav.closeMenu()
           // The menu is closed first so the language dialog appears over the main content.
           langAlert()
        }

        //share
        nShare.setOnClickListener {
            slidingRootNav.closeMenu()
            shareApp()
        }

        //rate
        nRate.setOnClickListener {
            slidingRootNav.closeMenu()
            rateUs()
        }

        //more
        nMore.setOnClickListener {
            slidingRootNav.closeMenu()
            moreApp()
        }


        // privacy
        nPrivacy.setOnClickListener {
            slidingRootNav.closeMenu()
            navController.navigate(R.id.policyFragment)
        }

        // about
        nAbout.setOnClickListener {
            slidingRootNav.closeMenu()
            startActivity(Intent(this, AboutActivity::class.java))
        }

        // facebook downloader
        findViewById<LinearLayout>(R.id.ll_fb).setOnClickListener {
            // This row and the recent-status row are looked up inline instead of being kept in
            // fields, because nothing else refers to them.
            slidingRootNav.closeMenu()
            startActivity(Intent(this, FBActivity::class.java))
        }

        // recent status
        findViewById<LinearLayout>(R.id.ll_recent).setOnClickListener {
            slidingRootNav.closeMenu()
            startActivity(Intent(this, WhatsAppActivity::class.java))
        }


    }



    /**
     * The when has only an else branch, so every item is passed to the superclass unchanged.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Fetches the controller again into a local that shadows the field. navigateUp returns
        // false on the top-level destinations, which hands the event to the superclass.
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * No items are inflated; returning true only reports that the (empty) options menu should be
     * shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Sends plain text containing a store link built from this app's packageName. The intent is
     * started directly, without a chooser.
     */
    private fun shareApp() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Download this awesome app\n https://play.google.com/store/apps/details?id=$packageName \n"
        )
        startActivity(intent)
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException and the https store page for the same package is opened instead.
     */
    private fun rateUs() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // no Play Store app installed, open the store page in a browser
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Replaced with a new Dialog on every langAlert call; only the most recent one is held.
     */
    private lateinit var dialogLang: Dialog
    private fun langAlert() {
        val langLayBinding = LangLayBinding.inflate(LayoutInflater.from(this))
        dialogLang = Dialog(this)
        dialogLang.setContentView(langLayBinding.root)
        // A transparent window background means only the inflated layout's own drawing is visible
        // around its content.
        dialogLang.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each option stores a language code, dismisses the dialog and restarts the activity.
        // onCreate then passes that code from getLang to Utils.setLanguage. The hi and ar options
        // follow the same sequence.
        langLayBinding.txtEn.setOnClickListener {
            sharedPrefs.setLang(this, "en")
            dialogLang.dismiss()
            refresh()
        }
        langLayBinding.txtHi.setOnClickListener {
            sharedPrefs.setLang(this, "hi")
            dialogLang.dismiss()
            refresh()
        }

        langLayBinding.txtAr.setOnClickListener {
            sharedPrefs.setLang(this, "ar")
            dialogLang.dismiss()
            refresh()
        }
        dialogLang.show()
    }

    /**
     * Finishing and then starting the same intent creates a fresh instance, so onCreate reruns
     * with the newly stored language.
     */
    private fun refresh() {
        finish()
        startActivity(intent)
    }

    private fun moreApp() {
        // Opens the developer's store listing as a plain https view intent, with no market:
        // attempt first.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en")))
    }


}
