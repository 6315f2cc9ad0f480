/*
 * Shows the splash layout, waits one second, then opens the first screen the user still needs and
 * finishes itself so back does not return here. Checks run in order: intro seen, storage
 * permission granted, settings seen; passing all three opens AllDriveActivity. The delayed routing
 * is posted on handler, which onDestroy clears.
 */
package com.lorvabex.oneshot.activity.splshscreen

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.alldriveactivity.AllDriveActivity
import com.lorvabex.oneshot.activity.alowpermission.PermissionAllow
import com.lorvabex.oneshot.activity.appselection.SettingScreen
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.base.PermissionGrantedCallBacks
import com.lorvabex.oneshot.activity.intro.IntroActivity
import com.lorvabex.oneshot.utils.PermissionUtils

class SplashActivity : BaseActivity(), PermissionGrantedCallBacks {
    override fun permissionCallBacks(): PermissionGrantedCallBacks {
        return this
    }


    override fun grantedPermission() {

    }

    /**
     * Created with the activity on the main thread, so the routing Runnable runs there and can
     * start activities.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // time is in seconds: 1 becomes 1 * 1000 = 1000 ms of delay.
        navigateToSetting(1)
    }

    private fun navigateToSetting(time: Int) {
        handler.postDelayed(Runnable {
            var intent: Intent
            if (!getSharedPreference().getBoolean("introScreenCalled")) {
                intent = Intent(this, IntroActivity::class.java)
            } else if (!PermissionUtils.isStoragePermissionsGranted(this)) {
                intent = Intent(this, PermissionAllow::class.java)
            } else if (!getSharedPreference().getBoolean("settingsScreenCalled")) {
                intent = Intent(this@SplashActivity, SettingScreen::class.java)
                // Marks for SettingScreen that it was opened from the splash, under the
                // bundleKeyFrom key.
                intent.putExtra(bundleKeyFrom,SplashActivity.splashScreen)
            } else {
                intent = Intent(this@SplashActivity, AllDriveActivity::class.java)
            }
            startActivity(intent)
            finish()
        }, (time * 1000).toLong())
    }

    // Leaving before the delay ends drops the routing, so a closed splash opens nothing.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }


    companion object {
        const val splashScreen = "splashScreen"
        const val allDriveScreen = "allDriveScreen"
        const val bundleKeyFrom = "bundleKeyFrom"
    }

}
