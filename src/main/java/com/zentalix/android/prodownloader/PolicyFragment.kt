package com.zentalix.android.prodownloader

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Shows the privacy policy bundled in the app assets, so it loads without a network.
 */
class PolicyFragment : Fragment(R.layout.fragment_policy) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
    }
}
