package com.lorvabex.oneshot.activity.base

/**
 * Receives the storage permission grant requested through BaseActivity.requestStoragePermission.
 */
interface PermissionGrantedCallBacks {
    fun grantedPermission()
}
