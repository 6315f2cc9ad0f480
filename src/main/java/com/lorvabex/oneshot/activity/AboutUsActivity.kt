/*
 * Opens a screen that only shows the static about layout; it keeps no state and handles no input.
 */
package com.lorvabex.oneshot.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lorvabex.oneshot.R

/**
 * Shows what the app is.
 */
class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
    }
}
