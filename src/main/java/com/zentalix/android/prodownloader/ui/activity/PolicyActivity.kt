/*
 * Activity that shows the bundled privacy policy page in a WebView. A toolbar above it has a back
 * icon and the policy title, and its action icon is hidden. The WebView gets a transparent
 * background, JavaScript, and dark rendering where the installed WebView supports it.
 */
package com.zentalix.android.prodownloader.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.zentalix.android.prodownloader.R

class PolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)

        findViewById<ImageView>(R.id.navIV).run {
            setImageDrawable(
                ResourcesCompat.getDrawable(
                    this@PolicyActivity.resources,
                    R.drawable.back,
                    this@PolicyActivity.applicationContext.theme
                )
            )
            // Tapping the back icon runs up navigation.
            setOnClickListener {
                onNavigateUp()
            }
        }

        findViewById<TextView>(R.id.toolbar_title).run {
            setText(R.string.privacy_policy)
        }
        findViewById<ImageView>(R.id.toolbarAction).run {
            visibility = View.GONE
        }

        findViewById<WebView>(R.id.webView).run {
            setBackgroundColor(Color.TRANSPARENT)
            // JavaScript is turned on for the loaded asset page.
            settings.javaScriptEnabled = true
            loadUrl("file:///android_asset/privacy_policy.html")
            // Each feature is checked first because the WebSettingsCompat setters may only be used
            // when the installed WebView reports support for that feature.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }
    }

}
