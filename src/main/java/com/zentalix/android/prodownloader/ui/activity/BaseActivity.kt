package com.zentalix.android.prodownloader.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zentalix.android.prodownloader.R
import com.zentalix.android.prodownloader.databinding.ActivityBaseBinding
import com.zentalix.android.prodownloader.util.AdController

/**
 * Shared frame of toolbar, content_frame and banner slot. Subclasses call super.onCreate first and
 * then inflate their own layout into content_frame.
 */
open class BaseActivity : AppCompatActivity() {

    lateinit var toolBarAction: ImageView
    lateinit var toolBarTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityBaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolBarAction = binding.include.toolbarAction
        toolBarTitle = binding.include.toolbarTitle
        binding.include.navIV.setImageResource(R.drawable.back)
        binding.include.navIV.setOnClickListener { finish() }
    }

    fun navigate(intent: Intent?) {
        // Counts this navigation, then lets AdController decide whether an ad comes first. The
        // intent is handed on, not started here.
        AdController.adCounter++
        AdController.showInterAd(this, intent, 0)
    }
}
