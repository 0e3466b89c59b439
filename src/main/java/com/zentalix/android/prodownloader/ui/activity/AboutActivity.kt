/*
 * Shows the about screen: the binding's root becomes the content view, then AboutHelper populates
 * it.
 */
package com.zentalix.android.prodownloader.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zentalix.android.prodownloader.databinding.ActivityAboutBinding
import com.zentalix.android.prodownloader.util.helper.AboutHelper

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, since the helper fills a view inside it.
        setContentView(ActivityAboutBinding.inflate(layoutInflater).root)
        // Fills the layout's FrameLayout about with the about card.
        AboutHelper.with(this).init().loadAbout()
    }
}
