/*
 * Shows the mobile site in a web view and lets the user save or play any video the page starts
 * playing. onCreate configures the web view: its client keeps currentPageUrl up to date and, after
 * each page load, injects a script that calls getData through the "mJava" bridge when a video
 * plays. getData accepts calls only while currentPageUrl passes isFacebookPage, then offers to
 * download the source through downloadVideo, which enqueues a DownloadManager request, or to play
 * it in FBVideoPlayerActivity. onStart asks for storage permission, and
 * onRequestPermissionsResult, onActivityResult and onResume react to the user's answer. The
 * progress bar and swipe spinner cover the page while it loads and are cleared by a delayed task
 * after each load.
 */
package com.zentalix.android.prodownloader.ui.activity

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.zentalix.android.prodownloader.R
import com.zentalix.android.prodownloader.ui.fragment.FBHomeFragment
import com.zentalix.android.prodownloader.util.PrefManager
import com.zentalix.android.prodownloader.util.Utils

import java.util.ArrayList

/**
 * toolBarAction and toolBarTitle are not declared in this class, so they come from BaseActivity,
 * as does the content_frame container that onCreate fills.
 */
class FBActivity : BaseActivity() {

    // Screen Web View
   lateinit var mWebview: WebView
   lateinit var mySwipeRefreshLayout:SwipeRefreshLayout
   lateinit var mprogress:ProgressBar
   lateinit var isEmptyList : LinearLayout
    /**
     * Set only in onCreate, to 1 when a network was available then and 0 otherwise; onStart reads
     * it to decide on the offline snackbar, so a later reconnection does not change it.
     */
    private var isInternetConnected: Int=1

    //String
    private val ARG_POSITION = "position"

    //Boolean
    private var sentToSettings: Boolean=false

    //Permission
    private val PERMISSION_CALLBACK_CONSTANT = 101
    /**
     * Request code for the app settings screen; onActivityResult matches on it after the user
     * returns.
     */
    private val REQUEST_PERMISSION_SETTING = 102

    //Sharedpreferance
    private lateinit var permissionStatus: SharedPreferences

    //Pref
    private lateinit var pref: PrefManager

    /**
     * Returned by getList; downloadVideo checks and records URLs in FBHomeFragment.downloadlist,
     * not in this list.
     */
    private val downloadlist :ArrayList<String> = ArrayList()

    // Page currently shown in the web view, read from the JavaScript bridge thread
    @Volatile
    private var currentPageUrl: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = findViewById<FrameLayout>(R.id.content_frame)
        // The layout is inflated as a child of content_frame, so the frame's other views stay in
        // place.
        layoutInflater.inflate(R.layout.activity_fb, frameLayout)
        toolBarAction.setImageDrawable(AppCompatResources.getDrawable(
            this@FBActivity, R.drawable.ic_facebook))
        toolBarTitle.setText(R.string.facebook_downloader)

        //SwipeRefresh
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer)
        pref = PrefManager(this@FBActivity)


        //Findviewby Id
       mprogress = findViewById(R.id.progressBar)
        mprogress.setProgress(0)
        // The bar works on a 0 to 100 scale, the same range WebChromeClient reports in
        // onProgressChanged.
        mprogress.max = 100

      isEmptyList = findViewById(R.id.isEmptyList)

        // WebView
        mWebview = findViewById(R.id.webView)
        // The page stays hidden behind the progress bar until the delayed task in onPageFinished
        // makes it visible.
        mWebview.visibility = View.INVISIBLE
        mWebview.settings.setSupportZoom(true)
        mWebview.settings.builtInZoomControls = true
        // The activity is exposed to page scripts as "mJava"; only methods marked
        // @JavascriptInterface, here getData, are callable. It is registered before the first
        // loadUrl so the first page already sees it.
        mWebview.addJavascriptInterface(this, "mJava")
        mWebview.settings.javaScriptEnabled = true
        mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null)


        mWebview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Both this and doUpdateVisitedHistory store the URL, so currentPageUrl follows
                // history entries as well as new loads, and getData's host check uses the latest
                // one.
                currentPageUrl = url
                super.onPageStarted(view, url, favicon)
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                currentPageUrl = url
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Makes every <video> that starts playing hand its source to getData. The listener
                // is registered once per document, on capture because play does not bubble, so it
                // also covers videos added to the page later. The source goes as it is: getData
                // undoes only five escapes, so an encoded source would reach it changed.
                view?.evaluateJavascript(
                    "if(!window.mJavaHook){window.mJavaHook=true;" +
                        "document.addEventListener('play',function(e){var v=e.target;" +
                        "if(v.tagName=='VIDEO')mJava.getData(v.currentSrc||v.src);" +
                        "},true);}", null
                )
                // Reveal the page a moment after it has finished loading
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs 3000 ms after every finished load, including reloads from pull to
                    // refresh, so this is where the refresh spinner stops.
                    mySwipeRefreshLayout.isRefreshing = false
                    mprogress.visibility = View.GONE
                    mWebview.visibility = View.VISIBLE
                }, 3000)
            }
        }

        mWebview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                progress: Int
            ) {
                super.onProgressChanged(view, progress)
                // The check reads the bar's previous value because the new progress is assigned
                // only afterwards. Example: a callback at 40 while the URL contains
                // "/stories.php?aftercursorr" hides the page, shows the bar and scrolls to the
                // top; once the bar holds 100 the check is skipped.
                if (mprogress.progress < 100) {
                    if (mWebview.url != null && mWebview.url?.contains("/stories.php?aftercursorr") == true) {
                        mWebview.visibility = View.INVISIBLE
                        mprogress.visibility = View.VISIBLE
                        mWebview.scrollTo(0, 0)
                    }
                }
                // Only this line updates the bar, after the check above has used the old value.
                mprogress.progress = progress
            }
        }
        // Network is checked only here; when offline nothing is loaded and the empty view is shown
        // instead of the page.
        if (Utils.isNetworkAvailable(this@FBActivity)) {
            isInternetConnected = 1
            mWebview.loadUrl("https://m.facebook.com/")
            isEmptyList.visibility = View.GONE
        } else {
            isInternetConnected = 0
            isEmptyList.visibility = View.VISIBLE
        }

        //pull to refresh
        mySwipeRefreshLayout.setOnRefreshListener {
            // The spinner started by the gesture is stopped by the delayed task in onPageFinished.
            mWebview.reload()
        }

        // Back on key-up goes back in web history, or closes the activity when there is no
        // history. The listener consumes only the back key; other keys reach the page.
        mWebview.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (mWebview.canGoBack()) {
                    mWebview.goBack()
                } else {
                    finish()
                }
            }
            // Returning true for back consumes both its down and up events, so the action above
            // runs once per press.
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    fun getUrlfromUrlDownload( url : String?) {
        // The !! throws NullPointerException when url is null.
        mWebview.loadUrl(url!!)
    }


    public override fun onStart() {
        super.onStart()
        // Reassigned on every start; the "permissionStatus" preferences hold one flag recording
        // that the storage permission has been asked for before.
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
        if (isInternetConnected == 0) {
            Snackbar.make(
                findViewById<View>(R.id.coordinator),
                "Please Connect to Internet",
                Snackbar.LENGTH_LONG
            ).show()
        }

        // Nothing happens here while storage permission is granted. Otherwise one of three
        // branches runs: the rationale dialog, the settings dialog when the flag is set, or a
        // plain request.
        if (ActivityCompat.checkSelfPermission(
                this,
                WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    WRITE_EXTERNAL_STORAGE
                )
            ) { //Show Information about why you need the permission
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Need Storage Permission")
                builder.setMessage("This app needs phone permission.")
                builder.setPositiveButton("Grant") { dialog, _ ->
                    dialog.cancel()
                    // This branch requests Utils.permissions, while the other requests in this
                    // class ask for WRITE_EXTERNAL_STORAGE alone.
                    requestPermissions(
                        Utils.permissions,
                        PERMISSION_CALLBACK_CONSTANT
                    )
                }
                builder.setNegativeButton("Cancel") { dialog, _ ->
                    dialog.cancel()
                }
                builder.show()
            } else if (permissionStatus.getBoolean(WRITE_EXTERNAL_STORAGE, false)
            ) { //Previously Permission Request was cancelled with 'Dont Ask Again', Redirect to Settings after showing Information about why you need the permission
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Need Storage Permission")
                builder.setMessage("This app needs storage permission.")
                builder.setPositiveButton("Grant") { dialog, _ ->
                    dialog.cancel()
                    // Lets onResume check the permission when the user comes back from the
                    // settings screen.
                    sentToSettings = true
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    // The result comes back to onActivityResult under REQUEST_PERMISSION_SETTING.
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                    Toast.makeText(
                        this@FBActivity,
                        "Go to Permissions to Grant Phone",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                builder.setNegativeButton("Cancel") { dialog, _ ->
                    dialog.cancel()
                }
                builder.show()
            } else { //just request the permission
                requestPermissions(
                    arrayOf(WRITE_EXTERNAL_STORAGE),
                    PERMISSION_CALLBACK_CONSTANT
                )
            }
            // The flag is set after whichever branch ran. Example: first start, flag false and no
            // rationale, so a plain request is made and the flag becomes true; if the user then
            // denies and blocks further prompts, the next start finds no rationale but the flag
            // set and offers the settings dialog.
            val editor = permissionStatus.edit()
            editor.putBoolean(WRITE_EXTERNAL_STORAGE, true)
            editor.commit()
        }
    }

    @Deprecated("Deprecated in Java")
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are ignored.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // Empty results, which come from an interrupted request, are treated as not granted.
            // The page is reloaded without a network check.
            if (grantResults.isNotEmpty() && grantResults.all { x -> x == PackageManager.PERMISSION_GRANTED }) { //user gives permission
                ///loading url
                mWebview.loadUrl("https://m.facebook.com/")
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    WRITE_EXTERNAL_STORAGE
                )
            ) { //Show Information about why you need the permission
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Need Storage Permission")
                builder.setMessage("This app needs phone permission.")
                builder.setPositiveButton("Grant") { dialog, _ ->
                    dialog.cancel()
                    requestPermissions(
                        arrayOf(WRITE_EXTERNAL_STORAGE),
                        PERMISSION_CALLBACK_CONSTANT
                    )
                }
                builder.setNegativeButton("Cancel") { dialog, _ ->
                    dialog.cancel()
                }
                builder.show()
            } else {
                // Reached when the permission is denied and the system gives no rationale, as
                // after the user blocks further prompts.
                Toast.makeText(
                    this@FBActivity,
                    "Unable to get Permission",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    //Permissions
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            // Toasts only on success; a refusal in settings returns silently.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) { //Got Permission

                Toast.makeText(
                    this@FBActivity,
                    "Permissions Granted",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // sentToSettings is only ever set to true in this class, so once set, each resume with the
        // permission granted shows the toast again.
        if (sentToSettings) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) { //Got Permission

                Toast.makeText(
                    this@FBActivity,
                    "Permissions Granted",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    //Downloading Video
    @JavascriptInterface
    fun getData(pathvideo: String) {
        Log.d("scroled", "jo")
        // Calls are dropped while no page has started (null URL) or the current page is not an
        // https facebook.com page.
        if (!isFacebookPage(currentPageUrl)) {
            return
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Save Video?")
        builder.setMessage("Do you Really want to Save Video ?")
        builder.setPositiveButton("Download"
        ) { _, _ ->
                val s = pathvideo
                    .replace(Regex("%3A"), ":")
                    .replace(Regex("%2F"), "/")
                    .replace(Regex("%3F"), "?")
                    .replace(Regex("%3D"), "=")
                    .replace(Regex("%26"), "&")

                downloadVideo(s)
        }
        // Network is checked when the button is tapped, not when the dialog opens.
        builder.setNegativeButton("Play Video"
        ) { _, _ ->

            if (Utils.isNetworkAvailable(this@FBActivity)) {
                val s = pathvideo
                    .replace(Regex("%3A"), ":")
                    .replace(Regex("%2F"), "/")
                    .replace(Regex("%3F"), "?")
                    .replace(Regex("%3D"), "=")
                    .replace(Regex("%26"), "&")

                val i = Intent(this@FBActivity, FBVideoPlayerActivity::class.java)
                // FBVideoPlayerActivity receives the decoded URL under the extra key
                // "videofilename".
                i.putExtra("videofilename", s)
                startActivity(i)

            } else {
                Toast.makeText(this@FBActivity, "Please Connect to Internet", Toast.LENGTH_LONG)
                    .show()
            }
        }
        // The page calls in on the web view's bridge thread, so the dialog is shown on the UI
        // thread.
        runOnUiThread { builder.show() }
    }

    private fun downloadVideo(vid: String) {
        // Before Android 10 the download manager needs storage permission for the public folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(
                this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Unable to get Permission", Toast.LENGTH_LONG).show()
            return
        }
        // ".mp4" may appear anywhere in the URL, query string included; a URL without it returns
        // here with no message.
        if( vid.contains(".mp4")) {
            val request = DownloadManager.Request(Uri.parse(vid))
            // The file is named "Video-" plus this stored value, and fileNamePref + 1 is saved
            // after each enqueue so the next download gets a different name.
            val fileNamePref = pref.fileName
            request.allowScanningByMediaScanner()
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or
                    DownloadManager.Request.NETWORK_MOBILE)
            request.setNotificationVisibility(
                DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            // Utils.fbDirPath is joined directly to the file name, so it must end with a separator
            // for the file to land inside that folder.
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                Utils.fbDirPath + "Video-" + fileNamePref + ".mp4"
            )
            val manager =
                getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            // Duplicates are matched by exact URL string in the list shared with FBHomeFragment.
            // This class only adds entries, so a URL it has enqueued is refused for as long as
            // that list lives. The request built above is discarded when the URL is a duplicate.
            if (FBHomeFragment.downloadlist.contains(vid)) {
                Toast.makeText(
                    this,
                    "The Video is Already Downloading",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                FBHomeFragment.downloadlist.add(vid)
                manager.enqueue(request)
                Toast.makeText(
                    this,
                    "Downloading Video-" + fileNamePref + ".mp4",
                    Toast.LENGTH_LONG
                ).show()
                // The name counter advances only when a request is actually enqueued.
                pref.setFileName(fileNamePref + 1)
                // The scan is requested for the same folder and file name that were given to the
                // request.
                Utils.mediaScanner(this,Utils.fbDirPath, "Video-$fileNamePref.mp4")
            }
        }

    }

    private fun isFacebookPage(url: String?): Boolean {
        if (url == null) return false
        val uri = Uri.parse(url)
        if (!"https".equals(uri.scheme, ignoreCase = true)) return false
        val host = uri.host?.lowercase() ?: return false
        return host == "facebook.com" || host.endsWith(".facebook.com")
    }

    /**
     * Hands out the activity's own list, so callers' changes show up here.
     */
    fun getList() : ArrayList<String> = downloadlist

    override fun onPause() {
        // isShown is false while the page is hidden during a load or the activity is off screen,
        // so a pause at that point stops the load.
        if (!mWebview.isShown) {
            mWebview.stopLoading()
        }
        super.onPause()
    }

    override fun onSupportNavigateUp():
            Boolean {
        // The toolbar's up arrow behaves like the system back action.
        onBackPressed()
        return true
    }
}
