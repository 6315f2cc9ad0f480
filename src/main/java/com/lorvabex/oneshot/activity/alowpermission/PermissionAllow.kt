/*
 * Asks the user for storage permission before moving on to SettingScreen. The allow paths cover a
 * permission already held and one granted through the request. Both store the "permissionallow"
 * preference as true, start SettingScreen with an extra naming this screen as the origin, then
 * finish. Cancelling stores the same flag and only finishes.
 */
package com.lorvabex.oneshot.activity.alowpermission

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.appselection.SettingScreen
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.base.PermissionGrantedCallBacks
import com.lorvabex.oneshot.utils.PermissionUtils

class PermissionAllow : BaseActivity(), PermissionGrantedCallBacks {

    private lateinit var btn_allow: Button
    private lateinit var tv_cancel: TextView

    override fun grantedPermission() {
        getSharedPreference().setBoolean("permissionallow", true)
        val intent = Intent(this, SettingScreen::class.java)
        intent.putExtra(bundleKeyFrom, permissonallow)
        startActivity(intent)
        finish()
    }

    override fun permissionCallBacks(): PermissionGrantedCallBacks {
        return this
    }

    companion object {
        /**
         * These are the extra key and value put on every SettingScreen intent started from here.
         */
        const val bundleKeyFrom: String = "bundleKeyFrom"
        const val permissonallow: String = "permissonallow"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_allow)
        btn_allow = findViewById(R.id.btn_allow)
        tv_cancel = findViewById(R.id.tv_cancel)
        tv_cancel.setOnClickListener {
            // Cancelling sets the same flag, so it ends up true whichever button is pressed.
            getSharedPreference().setBoolean("permissionallow", true)
            finish()
        }
        btn_allow.setOnClickListener {
            // When the permission is already held, no request is made and SettingScreen opens at
            // once.
            if (PermissionUtils.isStoragePermissionsGranted(this)) {
                callSettingScreen()
            } else {
                requestStoragePermission()

            }


        }
    }

    private fun callSettingScreen() {
        getSharedPreference().setBoolean("permissionallow", true)
        val intent = Intent(this, SettingScreen::class.java)
        intent.putExtra(bundleKeyFrom, permissonallow)
        startActivity(intent)
        finish()
    }
}
