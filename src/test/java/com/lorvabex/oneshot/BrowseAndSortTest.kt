/*
 * Drives the main file screen under Robolectric against files written into each test's storage.
 * Tests open drawer entries and the sort menu by clicking rows, then read the shown fragment's
 * list and bound rows to check scanning, counts, sizes, sorting, info and open intents. Clip
 * lengths come from ShadowMediaPlayer rather than file contents.
 */
package com.lorvabex.oneshot

import android.content.Intent
import android.net.Uri
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorvabex.oneshot.activity.AboutUsActivity
import com.lorvabex.oneshot.activity.alldriveactivity.AllDriveActivity
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.ImageFragmentByDate
import com.lorvabex.oneshot.activity.appselection.SettingScreen
import com.lorvabex.oneshot.models.TYPE
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BrowseAndSortTest {
    /**
     * Base modification time; tests offset it by minutes or by day (one day in milliseconds) to
     * order files and split them into day groups.
     */
    private val t0 = 1_600_000_000_000L
    private val day = 86_400_000L
    /**
     * FileProvider authority expected in every content URI the screen sends.
     */
    private val auth = "com.lorvabex.oneshot.my.package.name.provider"

    /**
     * Unless a test needs particular sizes or an order, each file gets 10 bytes and time t0.
     */
    private fun file(path: String, bytes: Int = 10, modified: Long = t0) = TestSupport.storageFile(path, bytes, modified)

    /**
     * Registers a play length of ms milliseconds for the file's path. A file written with file()
     * alone has no media info, so the player cannot open it.
     */
    private fun video(path: String, ms: Int, bytes: Int = 10): File = file(path, bytes).also {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.context, Uri.parse(it.path)), ShadowMediaPlayer.MediaInfo(ms, 0))
    }

    private fun start(): AllDriveActivity {
        // FileProvider caches its roots statically; each test has its own storage directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        return TestSupport.startMainScreen()
    }

    private fun frag(a: AllDriveActivity) = a.supportFragmentManager.findFragmentById(R.id.frame_layout) as ImageFragmentByDate?

    /** A freshly bound row [i] of [rv]'s adapter, as the adapter binds it. */
    private fun row(rv: RecyclerView, i: Int): View {
        @Suppress("UNCHECKED_CAST")
        val ad = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created and bound outside rv's layout and never attached. Any position
        // works, including off-screen ones, and each call reflects the adapter's current data.
        return ad.createViewHolder(rv, ad.getItemViewType(i)).also { ad.bindViewHolder(it, i) }.itemView
    }

    private fun grid(a: AllDriveActivity) = frag(a)!!.view!!.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Opens the drawer, clicks the given entry and lets the drawer settle. With a type, it also
     * waits until the shown fragment reports that type, so later checks see the new list.
     */
    private fun pick(a: AllDriveActivity, entry: Int, type: TYPE? = null) {
        a.findViewById<View>(R.id.txt_drawer_menu).performClick()
        TestSupport.settleDrawer(a)
        row(a.findViewById(R.id.drawerRecyclerView), entry).performClick()
        TestSupport.settleDrawer(a)
        if (type != null) TestSupport.idleUntil { frag(a)?.type == type }
    }

    /**
     * File names of the adapter's list in adapter order; date header rows show up with no name.
     */
    private fun names(a: AllDriveActivity) = frag(a)!!.imageAdapter!!.arrayList.map { it.fileName }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Chosen folders scanned recursively, short video as GIF (one the player can't open stays a video), drawer counts, totals, grid sizes. */
    @Test
    fun browseListsChosenFilesWithCountsAndSizes() {
        // Only the WhatsApp tree is scanned. c.jpg two levels down is found, while Telegram/t.jpg
        // appears in neither the list nor the totals.
        file("WhatsApp/Media/Images/a.jpg", 1024)
        file("WhatsApp/Media/Deep/x/c.jpg", 2048)
        video("WhatsApp/Media/Video/long.mp4", 8000, 3072)
        // The 6000 ms clip is listed as GIF, while the 8000 ms one above stays VIDEO.
        video("WhatsApp/Media/Video/short.mp4", 6000, 2048)
        // No media info is registered, so the player can't open it and it stays VIDEO.
        file("WhatsApp/Media/Video/bad.mp4", 1024)
        file("WhatsApp/s.mp3", 1024)
        file("WhatsApp/Docs/d.pdf", 1024)
        file("Telegram/t.jpg", 4096)
        val a = start()
        val list = frag(a)!!.imageAdapter!!.arrayList
        assertEquals(TYPE.GIF, list.single { it.fileName == "short.mp4" }.fileType)
        assertEquals(listOf(TYPE.VIDEO, TYPE.VIDEO), listOf("long.mp4", "bad.mp4").map { n -> list.single { it.fileName == n }.fileType })
        // The first entry holds all 7 files, then 2 images (a, c), 2 videos (long, bad), and 1
        // each for the audio, document and GIF files.
        assertEquals(listOf(7, 2, 2, 1, 1, 1), a.drawerItem!!.take(6).map { it.count })
        assertEquals("7", text(a.window.decorView, R.id.txt_total_files_value))
        // 1 + 2 + 3 + 2 + 1 + 1 + 1 KB gives 11264 bytes, which getSize prints as 11 KB.
        assertEquals("11 KB", text(a.window.decorView, R.id.txt_total_size_value))
        val sizes = mapOf("a.jpg" to "1 KB", "c.jpg" to "2 KB", "long.mp4" to "3 KB", "short.mp4" to "2 KB", "bad.mp4" to "1 KB", "s.mp3" to "1 KB", "d.pdf" to "1 KB")
        val rv = grid(a)
        assertEquals(sizes.keys, list.map { it.fileName }.toSet())
        list.forEachIndexed { i, mc -> assertEquals(sizes[mc.fileName], text(row(rv, i), R.id.txt_image_size)) }
    }

    /** Drawer entries switch list and title, empty type shows no items, About Us and settings open. */
    @Test
    fun drawerSwitchesListsAndOpensScreens() {
        file("WhatsApp/a.jpg")
        file("WhatsApp/b.png")
        file("WhatsApp/d.pdf")
        val a = start()
        // Drawer entry 1 lists images, entry 3 lists audio, and entry 6 starts AboutUsActivity.
        pick(a, 1, TYPE.IMAGE)
        assertEquals("Images", text(a.window.decorView, R.id.txt_title_name))
        assertEquals(listOf("a.jpg", "b.png"), names(a).sorted())
        pick(a, 3, TYPE.AUDIO)
        assertEquals("Audio", text(a.window.decorView, R.id.txt_title_name))
        assertEquals(View.VISIBLE, frag(a)!!.view!!.findViewById<View>(R.id.txt_no_items).visibility)
        pick(a, 6)
        assertEquals(AboutUsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.txt_settings).performClick()
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(SettingScreen::class.java.name, settings.component!!.className)
        // The settings intent carries allDriveScreen under bundleKeyFrom.
        assertEquals(AllDriveActivity.allDriveScreen, settings.getStringExtra(AllDriveActivity.bundleKeyFrom))
    }

    /** Rule: with storage denied the scan never runs, and a drawer pick shows that list empty. */
    @Test
    fun drawerPickWithoutScanShowsEmptyList() {
        TestSupport.setFlags("introScreenCalled", "settingsScreenCalled", "WhatsApp")
        // Built without start(); as the rule says, with storage denied the Images pick still
        // switches the title, but the list stays empty.
        val a = Robolectric.buildActivity(AllDriveActivity::class.java).setup().get()
        pick(a, 1, TYPE.IMAGE)
        assertEquals("Images", text(a.window.decorView, R.id.txt_title_name))
        assertEquals(View.VISIBLE, frag(a)!!.view!!.findViewById<View>(R.id.txt_no_items).visibility)
    }

    /** The sort menu orders the Images list by name (again: flipped), size, latest, and date with day headers. */
    @Test
    fun sortMenuOrdersAndGroupsImages() {
        // Sizes order these b < a < c, names a < b < c, and times a (t0) < c (t0 + 1 min) < b (t0
        // + 2 days), so every sort gives a distinct order.
        file("WhatsApp/a.jpg", 200, t0)
        file("WhatsApp/b.jpg", 100, t0 + 2 * day)
        file("WhatsApp/c.jpg", 300, t0 + 60_000)
        val a = start()
        pick(a, 1, TYPE.IMAGE)
        val f = frag(a)!!
        var icon = ""
        // Opens the sort menu and clicks an entry, then reads that entry's icon from a freshly
        // bound menu row, so the icon reflects the state after the click.
        fun sort(entry: Int): List<String> {
            f.view!!.findViewById<View>(R.id.txt_sort).performClick()
            val menu = f.view!!.findViewById<RecyclerView>(R.id.recycler_view_menu_items)
            row(menu, entry).performClick()
            icon = text(row(menu, entry), R.id.txt_sort_type)
            return names(a)
        }
        assertEquals(listOf("b.jpg", "a.jpg", "c.jpg"), names(a))
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"), sort(0))
        assertEquals(a.getString(R.string.icon_sort_ascending), icon)
        // Picking name again flips both the order and the icon.
        assertEquals(listOf("c.jpg", "b.jpg", "a.jpg"), sort(0))
        assertEquals(a.getString(R.string.icon_sort_descending), icon)
        assertEquals(listOf("b.jpg", "a.jpg", "c.jpg"), sort(1))
        // Entry 3 orders by modification time, oldest first.
        assertEquals(listOf("a.jpg", "c.jpg", "b.jpg"), sort(3))
        // Date sort puts a header before each day: a and c share t0's day, and b falls two days
        // later.
        assertEquals(listOf("", "a.jpg", "c.jpg", "", "b.jpg"), sort(2))
        val rows = f.imageAdapter!!.arrayList
        assertEquals(listOf(TYPE.DATE, TYPE.DATE), listOf(rows[0].fileType, rows[3].fileType))
        assertEquals(f.getFormattedDateFromTimestamp(t0), text(row(grid(a), 0), R.id.txt_created_date))
        assertEquals(f.getFormattedDateFromTimestamp(t0 + 2 * day), text(row(grid(a), 3), R.id.txt_created_date))
    }

    /** The info control shows name, date and path; tapping the path opens its folder through the provider. */
    @Test
    fun infoShowsDetailsAndOpensFolder() {
        val img = file("WhatsApp/Media/a.jpg")
        val a = start()
        val f = frag(a)!!
        // Opening the first row's info control fills the fragment's info panel.
        row(grid(a), 0).findViewById<View>(R.id.txt_image_info).performClick()
        val root = f.view!!
        assertEquals("a.jpg", text(root, R.id.txt_file_name_value))
        assertEquals(f.getFormattedDateFromTimestamp(t0), text(root, R.id.txt_created_date_value))
        // The storage root prefix of the path is shown as Phone Storage.
        assertEquals(img.path.replace("/storage/emulated/0", "Phone Storage"), text(root, R.id.txt_info))
        // Tapping the path asks for content at a provider URI.
        root.findViewById<View>(R.id.txt_info).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, intent.action)
        assertEquals("content", intent.data!!.scheme)
        assertEquals(auth, intent.data!!.authority)
    }

    /** Tapping a cell sends a view intent with a provider URI and the type's MIME type. */
    @Test
    fun tappingCellOpensFileWithMimeType() {
        file("WhatsApp/x.jpg")
        video("WhatsApp/v.mp4", 9000)
        video("WhatsApp/s.mp4", 3000)
        file("WhatsApp/m.mp3")
        file("WhatsApp/d.pdf")
        file("WhatsApp/g.gif")
        val a = start()
        val mime = mapOf("x.jpg" to "image/*", "v.mp4" to "video/mp4", "s.mp4" to "video/mp4",
                "m.mp3" to "audio/*", "d.pdf" to "application/pdf", "g.gif" to "image/*")
        val list = frag(a)!!.imageAdapter!!.arrayList
        assertEquals(mime.keys, list.map { it.fileName }.toSet())
        list.forEachIndexed { i, mc ->
            row(grid(a), i).performClick()
            // Each click starts one view intent, and the last segment of its provider URI is the
            // file name.
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(auth, intent.data!!.authority)
            assertEquals(mc.fileName, intent.data!!.lastPathSegment)
            assertEquals(mime[mc.fileName], intent.type)
        }
    }

    /** getType by extension (any case, unknown, gif) and getSize text. */
    @Test
    fun typeAndSizeRules() {
        // Built but not set up, since getType and getSize read no views or lifecycle state.
        val a = Robolectric.buildActivity(AllDriveActivity::class.java).get()
        assertEquals(listOf(TYPE.IMAGE, TYPE.IMAGE, TYPE.VIDEO, TYPE.AUDIO, TYPE.DOCUMENT, TYPE.GIF, TYPE.NOT_SPECIFIED, TYPE.NOT_SPECIFIED),
                listOf("jpg", "PNG", "mp4", "mp3", "pdf", "gif", "xyz", "").map { a.getType(it) })
        // 1023 stays in bytes with a grouping comma, 1536 / 1024 gives 1.5 KB, and 1048576 is
        // exactly 1 MB.
        assertEquals(listOf("0B", "1,023 B", "1.5 KB", "1 MB"), listOf(0L, 1023L, 1536L, 1_048_576L).map { a.getSize(it) })
    }

    /** Recent holds only the 10 newest of a type. */
    @Test
    fun recentKeepsTenNewestPerType() {
        (0 until 12).forEach { file("WhatsApp/i$it.jpg", modified = t0 + it * 60_000L) }
        val a = start()
        // Files i0 to i11 are one minute apart, so the first list holds i2 to i11, while the
        // Images entry counts all 12.
        assertEquals((2 until 12).map { "i$it.jpg" }.toSet(), names(a).toSet())
        assertEquals(listOf(10, 12), a.drawerItem!!.take(2).map { it.count })
    }

    /** A file gone from disk leaves the drawer counts and totals when updateMenuListCount runs. */
    @Test
    fun vanishedFileIsPrunedFromCounts() {
        val gone = file("WhatsApp/a.jpg", 2048)
        file("WhatsApp/b.jpg", 1024)
        file("WhatsApp/s.mp3", 512)
        val a = start()
        assertEquals("3", text(a.window.decorView, R.id.txt_total_files_value))
        // Deleted on disk without telling the screen; updateMenuListCount rechecks the files.
        gone.delete()
        a.updateMenuListCount()
        // Counts become 2 in the first entry (b, s), 1 image, 0 videos and 1 audio; 1024 + 512 =
        // 1536 bytes prints as 1.5 KB.
        assertEquals(listOf(2, 1, 0, 1), a.drawerItem!!.take(4).map { it.count })
        assertEquals("2", text(a.window.decorView, R.id.txt_total_files_value))
        assertEquals("1.5 KB", text(a.window.decorView, R.id.txt_total_size_value))
    }
}
