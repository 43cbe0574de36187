/*
 * Shows one image full screen, loaded by Glide from the IMAGE_URL string extra, and closes itself
 * when that image is tapped.
 */
package com.example.coolchatnative

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.coolchatnative.databinding.ActivityImagePreviewBinding

/**
 * Shows the full image whose URL MessageAdapter passes as IMAGE_URL. A tap closes it.
 */
class ImagePreviewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityImagePreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityImagePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getStringExtra returns null when IMAGE_URL is absent, and that null is what Glide
        // receives.
        Glide.with(this).load(intent.getStringExtra("IMAGE_URL")).into(binding.ivFullImage)
        binding.ivFullImage.setOnClickListener { finish() }
    }
}
