/*
 * Sets up a VideoView with a MediaController and starts playback as soon as the activity is
 * created.
 */
package com.zentalix.android.prodownloader.ui.activity

import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.zentalix.android.prodownloader.R

/**
 * Streams the video whose URL FBActivity passes in the "videofilename" extra.
 */
class FBVideoPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        val videoView = findViewById<VideoView>(R.id.displayVV)
        val mediaController = MediaController(this)
        // Anchoring to the VideoView places the control bar over the video.
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("videofilename")))
        // start is called before the stream is prepared; VideoView records the request and begins
        // playing once preparation finishes.
        videoView.start()
    }
}
