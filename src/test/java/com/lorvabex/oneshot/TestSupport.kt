package com.lorvabex.oneshot

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import com.lorvabex.oneshot.activity.alldriveactivity.AllDriveActivity
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.ImageFragmentByDate
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.splshscreen.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Shared steps of the tests: the app's preferences and storage, and starting screens as the app does. */
object TestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun setFlags(vararg keys: String, value: Boolean = true) {
        val edit = context.getSharedPreferences(BaseActivity.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
        keys.forEach { edit.putBoolean(it, value) }
        edit.commit()
    }

    fun flag(key: String): Boolean =
            context.getSharedPreferences(BaseActivity.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, false)

    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Writes a file of [bytes] bytes at [path] under external storage, last modified at [modified]. */
    fun storageFile(path: String, bytes: Int = 10, modified: Long = 1_600_000_000_000L): File {
        val file = File(Environment.getExternalStorageDirectory(), path)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
        file.setLastModified(modified)
        return file
    }

    /** Builds the activity that [from] started last, with its intent, or null when it started none. */
    fun follow(from: Activity): Activity? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the app at SplashActivity and returns the screen it routes to after its delay. */
    fun startApp(): Activity? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(1000)
        return follow(splash)
    }

    /** Starts the app with intro, permission and app choice (WhatsApp) done: the main screen once its scan shows. */
    fun startMainScreen(): AllDriveActivity {
        setFlags("introScreenCalled", "settingsScreenCalled", "WhatsApp")
        grantStorage()
        val a = startApp() as AllDriveActivity
        idleUntil { (a.supportFragmentManager.findFragmentById(R.id.frame_layout) as ImageFragmentByDate?)?.imageAdapter != null }
        return a
    }

    /** Stands in for the frames that move the drawer: DrawerLayout settles its slide in computeScroll. */
    fun settleDrawer(a: Activity) {
        repeat(20) { idle(50); a.findViewById<DrawerLayout>(R.id.drawer_layout).computeScroll() }
        idle()
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (background work posts back to it), for up to 10 s. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
