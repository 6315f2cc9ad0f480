package com.lorvabex.oneshot.activity.base

import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.lorvabex.oneshot.models.TYPE
import com.lorvabex.oneshot.utils.PermissionUtils
import com.lorvabex.oneshot.utils.SharedPreference
import java.text.DecimalFormat

/**
 * Base of every activity: the app's preferences, a loading indicator over the window, the storage
 * permission request, and file type and size helpers.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var preference: SharedPreference? = null
    private var progressBar: ProgressBar? = null

    abstract fun permissionCallBacks(): PermissionGrantedCallBacks

    fun getSharedPreference(): SharedPreference {
        if (preference == null) {
            preference = SharedPreference(getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE))
        }
        return preference!!
    }

    /**
     * Shows an indeterminate progress bar centred over the window; it is added to the decor view,
     * so it also works before setContentView.
     */
    fun showLoading() {
        if (progressBar == null) {
            progressBar = ProgressBar(this)
            progressBar!!.isIndeterminate = true
            (window.decorView as ViewGroup).addView(progressBar, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        progressBar!!.bringToFront()
        progressBar!!.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this, PermissionUtils.storagePermissions, STORAGE_PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionCallBacks().grantedPermission()
        }
    }

    /**
     * Types a file by its extension, ignoring case.
     */
    fun getType(extension: String): TYPE {
        return when (extension.lowercase()) {
            "gif" -> TYPE.GIF
            "jpg", "jpeg", "png", "webp", "bmp" -> TYPE.IMAGE
            "mp4", "3gp", "mkv", "webm" -> TYPE.VIDEO
            "mp3", "aac", "m4a", "wav", "ogg", "opus", "amr" -> TYPE.AUDIO
            "pdf" -> TYPE.DOCUMENT
            else -> TYPE.NOT_SPECIFIED
        }
    }

    /**
     * Size in 1024-based units with up to two decimals, "0B" for zero or less.
     */
    fun getSize(size: Long): String {
        if (size <= 0) {
            return "0B"
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.##").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }

    companion object {
        const val PREFERENCE_NAME = "OneShotPreference"
        const val STORAGE_PERMISSION_REQUEST_CODE = 100
    }
}
