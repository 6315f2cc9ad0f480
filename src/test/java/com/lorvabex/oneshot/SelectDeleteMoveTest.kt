/*
 * Exercises selection, delete, move and new-folder flows across the main screen and the move
 * screen, along with the order in which Back unwinds state. Each test writes files to storage,
 * starts the main screen through start() and clicks real RecyclerView rows. The move screen's
 * result is handed back to the main screen by hand before its list is checked.
 */
package com.lorvabex.oneshot

import android.app.Activity
import android.content.DialogInterface
import android.os.Environment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lorvabex.oneshot.TestSupport.idle
import com.lorvabex.oneshot.TestSupport.idleUntil
import com.lorvabex.oneshot.TestSupport.storageFile
import com.lorvabex.oneshot.activity.alldriveactivity.AllDriveActivity
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.ImageFragmentByDate
import com.lorvabex.oneshot.activity.move.MoveActivity
import com.lorvabex.oneshot.models.TYPE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectDeleteMoveTest {
    /**
     * Base modification time; start3 spaces files one second apart, so the grid lists a, b, c in
     * cells 0, 1, 2.
     */
    private val t = 1_600_000_000_000L
    private lateinit var act: AllDriveActivity
    /**
     * Looked up on every access, because a drawer pick can replace the fragment in frame_layout.
     */
    private val frag get() = act.supportFragmentManager.findFragmentById(R.id.frame_layout) as ImageFragmentByDate
    private fun <T : View> fv(id: Int): T = frag.view!!.findViewById(id)
    private fun ft(id: Int) = fv<TextView>(id).text.toString()
    private fun shown(id: Int) = fv<View>(id).visibility == View.VISIBLE
    private val select get() = act.findViewById<TextView>(R.id.txt_title_select)
    /**
     * Names of the selected items, in the fragment's list order.
     */
    private val selected get() = frag.arrayList.filter { it.isSelected }.map { File(it.filePath).name }
    private val root get() = Environment.getExternalStorageDirectory()

    /**
     * Creates the files before the screen starts so its first scan sees them, and returns them in
     * the order given.
     */
    private fun start(vararg files: Pair<String, Long>): List<File> {
        val out = files.map { storageFile(it.first, modified = it.second) }
        act = TestSupport.startMainScreen()
        return out
    }

    /**
     * a is the newest and c the oldest, so the list shows a, b, c and f[0], f[1], f[2] match cells
     * 0, 1, 2.
     */
    private fun start3() = start("WhatsApp/Media/a.jpg" to t, "WhatsApp/Media/b.jpg" to t - 1000, "WhatsApp/Media/c.jpg" to t - 2000)

    private fun row(rv: RecyclerView, i: Int): View {
        idle(100)
        // Holders exist only after layout. Measuring and laying rv out at 1080 by 1920 creates
        // them, and the returned view is the attached row, so clicks act on the live list.
        if (rv.findViewHolderForAdapterPosition(i) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
        }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun cell(i: Int) = row(fv(R.id.recycler_view), i)

    /**
     * Null when no snackbar is showing.
     */
    private fun snack() = act.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

    /**
     * Selects a and b with a long press then a tap, presses Move, and returns the move screen this
     * started.
     */
    private fun openMove(): MoveActivity {
        cell(0).performLongClick()
        cell(1).performClick()
        fv<View>(R.id.txt_move).performClick()
        return TestSupport.follow(act) as MoveActivity
    }

    /**
     * Pairs each listed name with its count or size text, for example Dest with 1 Items or d.pdf
     * with 10 B.
     */
    private fun items(m: MoveActivity) = m.moveAdapter.arrayList.map { it.fileName to it.countOrSize }

    /**
     * A name that isn't listed gives index -1, and row then fails on the missing holder.
     */
    private fun open(m: MoveActivity, name: String) =
            row(m.findViewById(R.id.recycler_view_move), m.moveAdapter.arrayList.indexOfFirst { it.fileName == name }).performClick()

    /** Long press, taps, the select-all box and "Select"/"Cancel" drive selection mode. */
    @Test
    fun select() {
        start3()
        // A long press both enters selection mode and selects the row.
        cell(0).performLongClick()
        assertEquals("Cancel", select.text.toString())
        assertTrue(shown(R.id.group_selected_all_items))
        assertEquals("Selected : 1", ft(R.id.txt_selected_count))
        cell(1).performClick()
        assertEquals("Selected : 2", ft(R.id.txt_selected_count))
        assertEquals(listOf("a.jpg", "b.jpg"), selected)
        // Tapping a selected row deselects it.
        cell(1).performClick()
        assertEquals("Selected : 1", ft(R.id.txt_selected_count))
        val box = fv<CheckBox>(R.id.checkbox_select_all)
        // Select-all selects all three rows and shows the delete controls; unchecking it clears
        // every selection and hides them.
        box.performClick()
        assertTrue(box.isChecked)
        assertEquals("Selected : 3", ft(R.id.txt_selected_count))
        assertTrue(shown(R.id.group_delete))
        assertEquals(3, selected.size)
        box.performClick()
        assertEquals("Selected : 0", ft(R.id.txt_selected_count))
        assertEquals(0, selected.size)
        assertFalse(shown(R.id.group_delete))
        // The title toggles the mode. Leaving it hides the selection bar; re-entering starts with
        // nothing selected, so a plain tap on c selects only c.
        select.performClick()
        assertEquals("Select", select.text.toString())
        assertFalse(shown(R.id.group_selected_all_items))
        select.performClick()
        assertEquals("Cancel", select.text.toString())
        assertTrue(shown(R.id.group_selected_all_items))
        cell(2).performClick()
        assertEquals(listOf("c.jpg"), selected)
    }

    /** Yes deletes 2 of 3 selected files and the counts drop; nothing selected shows a snackbar. */
    @Test
    fun delete() {
        val f = start3()
        cell(0).performLongClick()
        cell(1).performClick()
        fv<View>(R.id.txt_delete).performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to delete 2 Items?", d.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming removes a and b from disk and from the list.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(f[0].exists() || f[1].exists())
        assertTrue(f[2].exists())
        assertEquals(listOf(f[2].path), frag.arrayList.map { it.filePath })
        assertEquals("1", ft(R.id.txt_count))
        assertEquals("1", act.findViewById<TextView>(R.id.txt_total_files_value).text.toString())
        val drawer = act.findViewById<RecyclerView>(R.id.drawerRecyclerView)
        // Drawer entries 0 and 1 each show the one file left.
        for (i in 0..1) assertEquals("(1)", row(drawer, i).findViewById<TextView>(R.id.tv_drawer_count).text.toString())
        // With nothing selected, Delete shows a snackbar and deletes nothing.
        fv<View>(R.id.txt_delete).performClick()
        idle()
        assertEquals("Please select atleast one", snack())
        assertTrue(f[2].exists())
    }

    /** Move puts the selection into the folder shown, returns OK, and the list drops the files. */
    @Test
    fun move() {
        val f = start3()
        // Dest exists because d.pdf is created in it.
        val dest = storageFile("Dest/d.pdf").parentFile!!
        val m = openMove()
        // The move screen receives the selection through MoveActivity.selectedItems, in list
        // order.
        assertEquals(f.take(2).map { it.path }, MoveActivity.selectedItems.map { it.filePath })
        open(m, "Dest")
        m.findViewById<View>(R.id.txt_move).performClick()
        assertTrue(m.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(m).resultCode)
        assertTrue(File(dest, "a.jpg").exists() && File(dest, "b.jpg").exists())
        assertFalse(f[0].exists() || f[1].exists())
        // Robolectric does not return the result by itself. receiveResult delivers RESULT_OK to
        // act for the request started with m.intent, after which the list drops a and b.
        shadowOf(act).receiveResult(m.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(listOf(f[2].path), frag.arrayList.map { it.filePath })
        assertEquals("1", ft(R.id.txt_count))
    }

    /** Rule: Move writes over no file: a same-named file in the target, or the item's own folder, keeps both where they were. */
    @Test
    fun moveKeepsFilesItWouldOverwrite() {
        val f = start3()
        // A 99-byte b.jpg already sits in Dest, against the 10-byte b.jpg being moved.
        val old = storageFile("Dest/b.jpg", bytes = 99)
        var m = openMove()
        open(m, "Dest")
        m.findViewById<View>(R.id.txt_move).performClick()
        assertTrue(File(old.parentFile, "a.jpg").exists() && !f[0].exists())
        // a moved, but b was left behind: the old target keeps its 99 bytes and the source keeps
        // its 10.
        assertEquals(listOf(99L, 10L), listOf(old.length(), f[1].length()))
        shadowOf(act).receiveResult(m.intent, Activity.RESULT_OK, null)
        idle()
        // Now b and c are cells 0 and 1; moving them into WhatsApp/Media, their own folder, leaves
        // both in place.
        m = openMove()
        open(m, "WhatsApp")
        open(m, "Media")
        m.findViewById<View>(R.id.txt_move).performClick()
        assertEquals(listOf(10L, 10L), listOf(f[1].length(), f[2].length()))
    }

    /** Rule: a move row rebound from an image to a folder keeps the folder icon when the image load ends. */
    @Test
    fun recycledMoveRowKeepsFolderIcon() {
        start3()
        // Gives Media a Sub folder next to its images.
        storageFile("WhatsApp/Media/Sub/d.pdf")
        val m = openMove()
        open(m, "WhatsApp")
        open(m, "Media")
        val ad = m.moveAdapter
        val h = ad.createViewHolder(m.findViewById(R.id.recycler_view_move), 0)
        // Binds one holder to an image row and then to a folder row, so an image load started by
        // the first bind can end after the second.
        ad.bindViewHolder(h, ad.arrayList.indexOfFirst { it.type == TYPE.IMAGE })
        ad.bindViewHolder(h, ad.arrayList.indexOfFirst { it.type == TYPE.FOLDER })
        // Sleeps and idles about two seconds in total so a background image load can finish and
        // post its result.
        repeat(100) { Thread.sleep(20); idle() }
        assertEquals(R.drawable.folder, shadowOf(h.img_thumbnail.drawable).createdFromResId)
    }

    /** The new-folder dialog refuses an empty or existing name and lists a new one. */
    @Test
    fun newFolder() {
        start3()
        storageFile("Dest/d.pdf")
        val m = openMove()
        m.findViewById<View>(R.id.txt_title_add_folder).performClick()
        val d = ShadowDialog.getLatestDialog()
        val name = d.findViewById<EditText>(R.id.edt_new_folder)
        val create = d.findViewById<View>(R.id.btn_create_create)
        // An empty name is refused with an error on the field.
        create.performClick()
        assertEquals("Please enter folder name", name.error.toString())
        name.setText("Dest")
        create.performClick()
        // Dest already exists, so the dialog stays open.
        assertEquals("Folder already exists", name.error.toString())
        assertTrue(d.isShowing)
        name.setText("New")
        create.performClick()
        assertFalse(d.isShowing)
        assertTrue(File(root, "New").isDirectory)
        // The new folder is made at the storage root and listed as empty.
        assertTrue(("New" to "Empty") in items(m))
    }

    /** The root lists folders only with counts, a folder lists its files, back goes up, Cancel moves nothing. */
    @Test
    fun browse() {
        val f = start3()
        storageFile("Dest/d.pdf")
        storageFile("note.jpg")
        File(root, "Void").mkdirs()
        val m = openMove()
        val title = m.findViewById<TextView>(R.id.txt_title_name)
        val top = items(m).toSet()
        // At the root, folders are listed with their number of direct entries: WhatsApp holds just
        // Media, so it shows 1 Items.
        assertTrue(top.containsAll(listOf("WhatsApp" to "1 Items", "Dest" to "1 Items", "Void" to "Empty")))
        // The root file note.jpg is not listed.
        assertFalse(top.any { it.first == "note.jpg" })
        assertEquals("Internal Storage", title.text.toString())
        open(m, "Dest")
        // Inside a folder, files are listed with their size.
        assertEquals(listOf("d.pdf" to "10 B"), items(m))
        assertEquals("Dest", title.text.toString())
        m.findViewById<View>(R.id.txt_back).performClick()
        assertEquals(top, items(m).toSet())
        assertEquals("Internal Storage", title.text.toString())
        // A folder whose listing gives null (turned into a file here) opens as empty.
        File(root, "Void").run { delete(); writeBytes(ByteArray(0)) }
        open(m, "Void")
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.txt_folder_empty).visibility)
        m.findViewById<View>(R.id.txt_back).performClick()
        // Cancel closes the move screen, and every source file is still there.
        m.findViewById<View>(R.id.txt_cancel).performClick()
        assertTrue(m.isFinishing)
        assertTrue(f.all { it.exists() })
    }

    /** Back closes the tooltip, the drawer, the selection, selection mode, then asks to exit. */
    @Test
    fun back() {
        start3()
        // Opens the first row's info tooltip.
        cell(0).findViewById<View>(R.id.txt_image_info).performClick()
        assertTrue(frag.toolTip!!.isShown)
        // Each Back press undoes one layer: first the tooltip, then the drawer, then the
        // selection, then selection mode.
        act.onBackPressed()
        assertFalse(frag.toolTip!!.isShown)
        val dl = act.findViewById<DrawerLayout>(R.id.drawer_layout)
        act.findViewById<View>(R.id.txt_drawer_menu).performClick()
        TestSupport.settleDrawer(act)
        assertTrue(dl.isDrawerOpen(Gravity.START))
        act.onBackPressed()
        TestSupport.settleDrawer(act)
        assertFalse(dl.isDrawerOpen(Gravity.START))
        cell(0).performLongClick()
        cell(1).performClick()
        // Clears both selected items but stays in selection mode.
        act.onBackPressed()
        assertEquals(0, selected.size)
        assertEquals("Selected : 0", ft(R.id.txt_selected_count))
        assertEquals("Cancel", select.text.toString())
        assertTrue(shown(R.id.group_selected_all_items))
        act.onBackPressed()
        assertEquals("Select", select.text.toString())
        assertFalse(shown(R.id.group_selected_all_items))
        // With nothing left to close, the next Back asks to exit; the activity is not finishing
        // yet.
        assertFalse(act.isFinishing)
        act.onBackPressed()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to Exit?", d.findViewById<TextView>(android.R.id.message)!!.text.toString())
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(act.isFinishing)
    }

    /** Rules: in Date sort a day header selects only its day; all days selected check the select-all box. */
    @Test
    fun dateSort() {
        // a and b are one second apart on one day, while c is three days earlier, giving two day
        // headers.
        start("WhatsApp/a.jpg" to t, "WhatsApp/b.jpg" to t - 1000, "WhatsApp/c.jpg" to t - 3 * 86_400_000L)
        act.findViewById<View>(R.id.txt_drawer_menu).performClick()
        TestSupport.settleDrawer(act)
        row(act.findViewById(R.id.drawerRecyclerView), 1).performClick()
        TestSupport.settleDrawer(act)
        idleUntil { frag.type == TYPE.IMAGE && frag.view != null }
        fv<View>(R.id.txt_sort).performClick()
        // Sort entry 2 groups by date, and the title click then enters selection mode.
        row(fv(R.id.recycler_view_menu_items), 2).performClick()
        select.performClick()
        val rows = frag.imageAdapter!!.arrayList
        val heads = rows.indices.filter { rows[it].fileType == TYPE.DATE }
        assertEquals(2, heads.size)
        // two is the header whose second following row is still a file, which is the a and b day
        // whichever day comes first.
        val two = heads.first { it + 2 < rows.size && rows[it + 2].fileType != TYPE.DATE }
        val one = heads.first { it != two }
        val rv = fv<RecyclerView>(R.id.recycler_view)
        val label = { i: Int -> row(rv, i).findViewById<TextView>(R.id.txt_created_date_checked) }
        assertEquals("Select all", label(two).text.toString())
        assertEquals(View.VISIBLE, label(two).visibility)
        // Clicking a header selects just that day's files; clicking it again clears them.
        row(rv, two).performClick()
        assertEquals("Cancel", label(two).text.toString())
        assertEquals(listOf("a.jpg", "b.jpg"), selected.sorted())
        assertEquals("Selected : 2", ft(R.id.txt_selected_count))
        row(rv, two).performClick()
        assertEquals("Select all", label(two).text.toString())
        assertEquals("Selected : 0", ft(R.id.txt_selected_count))
        assertEquals(0, selected.size)
        val box = fv<CheckBox>(R.id.checkbox_select_all)
        row(rv, two).performClick()
        assertFalse(box.isChecked)
        // Selecting c on top of the a and b day selects all three, so select-all is checked and
        // c's header also reads Cancel.
        row(rv, one + 1).performClick()
        assertEquals("Selected : 3", ft(R.id.txt_selected_count))
        assertTrue(box.isChecked)
        assertEquals("Cancel", label(one).text.toString())
    }
}
