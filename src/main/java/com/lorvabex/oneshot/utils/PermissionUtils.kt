package com.lorvabex.oneshot.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * Checks the storage permissions the app needs.
 */
object PermissionUtils {

    /** The storage permissions that are checked here and requested by BaseActivity. */
    val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun isStoragePermissionsGranted(context: Context): Boolean {
        return storagePermissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
