/*
 * Drives the app's first-run flow under Robolectric: splash routing by stored flags, the intro
 * pages, the storage permission screen, the app choice on SettingScreen, the install prompt for
 * missing apps, About Us and the back icon. Each test first writes preference flags, storage
 * folders and granted permissions through TestSupport, and only then starts at the splash, because
 * the screens read that state when they open. The test then follows each started intent to build
 * the next screen and checks the adapter model, the views and the saved preferences.
 */
package com.lorvabex.oneshot

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lorvabex.oneshot.TestSupport.flag
import com.lorvabex.oneshot.TestSupport.follow
import com.lorvabex.oneshot.TestSupport.grantStorage
import com.lorvabex.oneshot.TestSupport.idle
import com.lorvabex.oneshot.TestSupport.idleUntil
import com.lorvabex.oneshot.TestSupport.setFlags
import com.lorvabex.oneshot.TestSupport.startApp
import com.lorvabex.oneshot.activity.AboutUsActivity
import com.lorvabex.oneshot.activity.alldriveactivity.AllDriveActivity
import com.lorvabex.oneshot.activity.alowpermission.PermissionAllow
import com.lorvabex.oneshot.activity.appselection.SettingScreen
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.intro.IntroActivity
import com.lorvabex.oneshot.activity.splshscreen.SplashActivity
import com.rd.PageIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartAndSettingsTest {
    /**
     * Preference keys of the four apps, in the order the expected lists below use, so apps.map {
     * pref(it) } reads WhatsApp, Telegram, SnapChat, WeChat.
     */
    private val apps = listOf("WhatsApp", "Telegram", "SnapChat", "WeChat")

    /**
     * Creates folders at the external storage root; chooseAppsListsSelectsAndSubmits shows that an
     * app with a folder is listed under Installed Apps.
     */
    private fun dirs(vararg names: String) = names.forEach { File(Environment.getExternalStorageDirectory(), it).mkdirs() }

    /**
     * Marks the intro done and grants storage but leaves settingsScreenCalled unset, so the splash
     * routes straight to SettingScreen with bundleKeyFrom "splashScreen".
     */
    private fun settings(): SettingScreen {
        setFlags("introScreenCalled"); grantStorage()
        return startApp() as SettingScreen
    }

    /**
     * Opens SettingScreen the other way, from the main screen's settings button, which gives it a
     * different opener than the splash. It waits for a fragment on AllDriveActivity before
     * clicking.
     */
    private fun fromDrive(): SettingScreen {
        setFlags("introScreenCalled", "settingsScreenCalled"); grantStorage()
        val d = startApp() as AllDriveActivity
        idleUntil { d.supportFragmentManager.fragments.isNotEmpty() }
        d.findViewById<View>(R.id.txt_settings).performClick()
        return follow(d) as SettingScreen
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call sees the next
     * started intent, or null once none is left.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    private fun opened(a: Activity) = started(a)?.component?.className

    /**
     * Idles first so the RecyclerView has laid out and bound its rows; a position with no bound
     * holder gives null, and the !! then throws.
     */
    private fun row(s: SettingScreen, i: Int): View {
        idle()
        return s.findViewById<RecyclerView>(R.id.recycler_view_settings).findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Rows of different kinds show their name in different views, so the lookup tries
     * txt_settings_name and falls back to tv_setting_not_installed.
     */
    private fun rowText(s: SettingScreen, i: Int) = row(s, i).let {
        (it.findViewById<TextView>(R.id.txt_settings_name) ?: it.findViewById(R.id.tv_setting_not_installed)).text.toString()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Reads selection from the adapter's model, not from row views, so it needs no layout pass.
     */
    private fun selected(s: SettingScreen) = s.settingsAdapter.arrayList.filter { it.isSelected }.map { it.name }

    /**
     * Gives null when the key was never written, which tells "not stored" apart from a stored
     * false; the default true is never returned because contains is checked first.
     */
    private fun pref(key: String) = TestSupport.context.getSharedPreferences(BaseActivity.PREFERENCE_NAME, Context.MODE_PRIVATE)
            .let { if (it.contains(key)) it.getBoolean(key, true) else null }

    /** Splash routes after 1 s to the first screen not yet done. */
    @Test
    fun splashRoutesToFirstUndoneScreen() {
        // Builds a fresh splash each call, so every route reflects the flags set just before it.
        fun route(): Intent {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
            // Nothing is started at 999 ms and the intent appears at 1000 ms, which pins the delay
            // to exactly one second.
            idle(999)
            assertNull(started(splash))
            idle(1)
            assertTrue(splash.isFinishing)
            return started(splash)
        }
        // Flags are added one at a time, so each route checks the next screen in turn: intro,
        // permission, settings, then the main screen.
        assertEquals(IntroActivity::class.java.name, route().component!!.className)
        setFlags("introScreenCalled")
        assertEquals(PermissionAllow::class.java.name, route().component!!.className)
        grantStorage()
        val toSettings = route()
        assertEquals(SettingScreen::class.java.name, toSettings.component!!.className)
        assertEquals("splashScreen", toSettings.getStringExtra("bundleKeyFrom"))
        setFlags("settingsScreenCalled")
        assertEquals(AllDriveActivity::class.java.name, route().component!!.className)
    }

    /** Intro has three pages and dots; Skip and Next store the flag and open PermissionAllow. */
    @Test
    fun introSkipAndNextOpenPermission() {
        // Both buttons are checked the same way; the flag is reset to false each pass because the
        // first pass stores it as true.
        for (id in intArrayOf(R.id.btn_skip, R.id.btn_next)) {
            setFlags("introScreenCalled", value = false)
            val intro = startApp() as IntroActivity
            assertEquals(3, intro.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
            assertTrue(intro.findViewById<View>(R.id.circle_page_indicator) is PageIndicatorView)
            intro.findViewById<View>(id).performClick()
            assertTrue(flag("introScreenCalled"))
            assertEquals(PermissionAllow::class.java.name, opened(intro))
            assertTrue(intro.isFinishing)
        }
    }

    /** Allow asks for storage; a denial opens nothing, a grant stores the flag and opens SettingScreen. */
    @Test
    fun allowAsksForStorageAndGrantOpensSettings() {
        setFlags("introScreenCalled")
        val p = startApp() as PermissionAllow
        p.findViewById<View>(R.id.btn_allow).performClick()
        // Drains any intent the Allow click started, so the null check after the denial sees only
        // what the denial result started.
        started(p)
        val req = shadowOf(p).lastRequestedPermission
        assertEquals(setOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), req.requestedPermissions.toSet())
        val perms = req.requestedPermissions
        // Delivers the denial straight to the activity, with one result per requested permission.
        p.onRequestPermissionsResult(req.requestCode, perms, IntArray(perms.size) { PackageManager.PERMISSION_DENIED })
        assertNull(started(p))
        assertFalse(flag("permissionallow"))
        // Grants storage before delivering the granted result, so any permission check made while
        // handling it agrees with the result.
        grantStorage()
        p.onRequestPermissionsResult(req.requestCode, perms, IntArray(perms.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(flag("permissionallow"))
        assertEquals(SettingScreen::class.java.name, opened(p))
    }

    /** Cancel stores the flag and closes; Allow with storage granted opens SettingScreen at once. */
    @Test
    fun cancelClosesAndAllowWhenGrantedOpensSettings() {
        setFlags("introScreenCalled")
        val c = startApp() as PermissionAllow
        c.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(flag("permissionallow"))
        assertTrue(c.isFinishing)
        assertNull(started(c))
        val p = startApp() as PermissionAllow
        grantStorage()
        p.findViewById<View>(R.id.btn_allow).performClick()
        // A null last request shows that no permission dialog was raised when storage was already
        // granted.
        assertNull(shadowOf(p).lastRequestedPermission)
        assertEquals(SettingScreen::class.java.name, opened(p))
    }

    /** Apps are placed by folder, WhatsApp preselected; tap, Select all and Submit save the choice. */
    @Test
    fun chooseAppsListsSelectsAndSubmits() {
        dirs("WhatsApp", "Telegram")
        val s = settings()
        // Expected layout: the installed header, the apps with folders, the not-installed header
        // and then the rest, each group in the order of apps.
        val order = listOf("Installed Apps", "WhatsApp", "Telegram", "Not Installed Apps", "SnapChat", "WeChat")
        assertEquals(order, s.settingsAdapter.arrayList.map { it.name })
        assertEquals(order, order.indices.map { rowText(s, it) })
        assertEquals(listOf("WhatsApp"), selected(s))
        val submit = s.findViewById<View>(R.id.btn_submit)
        assertEquals(View.VISIBLE, submit.visibility)
        // Row 1 is WhatsApp; tapping it clears its preselection, and with nothing chosen the
        // submit button hides.
        row(s, 1).performClick()
        assertEquals(emptyList<String>(), selected(s))
        assertEquals(View.GONE, submit.visibility)
        // Select all chooses only the installed apps, and the toggle's label turns to Cancel.
        s.findViewById<View>(R.id.txt_title_select).performClick()
        assertEquals(listOf("WhatsApp", "Telegram"), selected(s))
        assertEquals("Cancel", text(s, R.id.txt_title_select))
        idle()
        assertEquals(View.VISIBLE, submit.visibility)
        submit.performClick()
        // Waits until the screen finishes after the save; each loop of idleUntil runs the main
        // looper, where background work posts back.
        idleUntil { s.isFinishing }
        // Chosen apps are stored true, and not-installed apps are stored as false rather than left
        // unset.
        assertEquals(listOf(true, true, false, false), apps.map { pref(it) })
        assertTrue(flag("settingsScreenCalled"))
        assertEquals(AllDriveActivity::class.java.name, opened(s))
    }

    /** A not-installed app asks to install; Yes opens the market link, or the https link without a market. */
    @Test
    fun notInstalledAppPromptsInstall() {
        dirs("WhatsApp", "Telegram")
        val s = settings()
        fun yes(): Intent {
            // Position 4 is SnapChat, the first row under Not Installed Apps in the order above.
            row(s, 4).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Are you sure you want to Install?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            return started(s)
        }
        // By default Robolectric does not check whether a started intent resolves, so the market
        // link is started as is.
        val market = yes()
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.snapchat.android", market.dataString)
        val https = "https://play.google.com/store/apps/details?id=com.snapchat.android"
        // With checkActivities on, only intents that resolve can start; only the https link is
        // given a handler here, so the test expects the screen to fall back to it.
        shadowOf(s.application).checkActivities(true)
        shadowOf(s.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(https)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.Web" } })
        val web = yes()
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(https, web.dataString)
    }

    /** About Us, opened from the drawer, shows what the app is. */
    @Test
    fun aboutUsShowsWhatTheAppIs() {
        setFlags("introScreenCalled", "settingsScreenCalled"); grantStorage()
        val d = startApp() as AllDriveActivity
        idleUntil { d.supportFragmentManager.fragments.isNotEmpty() }
        val drawer = d.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Drawer moves are made without animation, so no frames are needed to settle them before
        // the menu click and close.
        drawer.openDrawer(Gravity.START, false)
        // Menu index 6 is the item that opens About Us, as the followed activity shows.
        d.menuItemClick(6)
        drawer.closeDrawer(Gravity.START, false)
        idle()
        val about = follow(d) as AboutUsActivity
        val t = about.findViewById<TextView>(R.id.txt_about_us)
        assertEquals(View.VISIBLE, t.visibility)
        assertTrue(t.text.toString().contains("WhatsApp"))
    }

    /** With no app folder the installed header and toggle go, and every app is stored false. */
    @Test
    fun noAppFolderDropsHeaderAndStoresFalse() {
        // Every app flag is set true first, so the false values read afterwards prove the screen
        // overwrote each one.
        setFlags(*apps.toTypedArray())
        val s = settings()
        assertEquals(listOf("Not Installed Apps") + apps, s.settingsAdapter.arrayList.map { it.name })
        assertEquals(View.GONE, s.findViewById<View>(R.id.txt_title_select).visibility)
        assertEquals(emptyList<String>(), selected(s))
        assertEquals(listOf(false, false, false, false), apps.map { pref(it) })
        // A storage root whose listing gives null (a file here) counts the same as one with no app folder.
        Environment.getExternalStorageDirectory().run { deleteRecursively(); writeBytes(ByteArray(0)) }
        // Flags are set true again so the second run must also write false for each app.
        setFlags(*apps.toTypedArray())
        assertEquals(listOf("Not Installed Apps") + apps, settings().settingsAdapter.arrayList.map { it.name })
        assertEquals(listOf(false, false, false, false), apps.map { pref(it) })
    }

    /** A later visit preselects only the saved choice; the toggle reads Cancel only when all are chosen. */
    @Test
    fun laterVisitKeepsSavedChoice() {
        dirs("WhatsApp", "Telegram")
        // Both folders exist, but WhatsApp is stored false and Telegram true, so only Telegram
        // should be preselected.
        setFlags("WhatsApp", value = false); setFlags("Telegram")
        val s = fromDrive()
        assertEquals(listOf("Telegram"), selected(s))
        assertEquals("Select all", text(s, R.id.txt_title_select))
        // With both installed apps stored true, every installed app is selected and the toggle
        // reads Cancel.
        setFlags("WhatsApp")
        val all = fromDrive()
        assertEquals(listOf("WhatsApp", "Telegram"), selected(all))
        assertEquals("Cancel", text(all, R.id.txt_title_select))
    }

    /** The back icon is a cross from the splash, an arrow from the main screen, and closes. */
    @Test
    fun backIconDependsOnOpener() {
        // Opened from the splash, the back view shows the cancel icon string; opened from the main
        // screen, it shows the back icon string.
        val fromSplash = settings()
        assertEquals(fromSplash.getString(R.string.icon_cancel), text(fromSplash, R.id.txt_back))
        val fromMain = fromDrive()
        assertEquals(fromMain.getString(R.string.icon_back), text(fromMain, R.id.txt_back))
        fromMain.findViewById<View>(R.id.txt_back).performClick()
        assertTrue(fromMain.isFinishing)
    }
}
