/*
 * Finds files under chosen messaging-app folders on external storage and shows them by category
 * (recent, images, videos, audio, documents, GIFs), with a side drawer to switch between
 * categories. On create it shows a loading state and builds the drawer. It then scans at once if
 * storage permission is held, or asks for it, and grantedPermission scans later. The scan runs off
 * the main thread and fills the category lists; navigate then refreshes counts and shows Recent. A
 * drawer pick is stored in intClickedIndex and acted on in onDrawerClosed, which swaps in a new
 * ImageFragmentByDate for the chosen list.
 */
package com.lorvabex.oneshot.activity.alldriveactivity

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.constraint.Group
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.TextView

import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.AboutUsActivity
import com.lorvabex.oneshot.activity.alldriveactivity.adapter.MenuClick
import com.lorvabex.oneshot.activity.alldriveactivity.adapter.MenuListAdapter
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.ImageFragmentByDate
import com.lorvabex.oneshot.activity.appselection.SettingScreen
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.base.PermissionGrantedCallBacks
import com.lorvabex.oneshot.models.DrawerItem
import com.lorvabex.oneshot.models.ModelClass
import com.lorvabex.oneshot.models.TYPE
import com.lorvabex.oneshot.utils.PermissionUtils
import com.lorvabex.oneshot.widgets.LRTextView

import java.io.File
import java.util.ArrayList

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Acts as the drawer's click target (MenuClick), the permission callback target and the fragment's
 * host interface; the toolbar Select/Cancel label and Back together drive the fragment's selection
 * mode.
 */
class AllDriveActivity : BaseActivity(), MenuClick, PermissionGrantedCallBacks, FragmentActivityInterface {


    /**
     * Assigned in initViews right after setContentView; reading any of these before that throws.
     */
    private lateinit var drawer_layout: DrawerLayout
    private lateinit var txt_title_name: LRTextView
    private lateinit var txt_title_select: TextView
    private lateinit var txt_settings: TextView
    private lateinit var txt_total_files_value: TextView
    private lateinit var txt_total_size_value: TextView

    private var menu: Menu? = null
    /**
     * Index of the category on screen, starting at 0 to match the Recent list shown first; picking
     * the same index again just closes the drawer.
     */
    var previousMenuPosition: Int = 0
    var drawerItem: ArrayList<DrawerItem>? = null
    private var menuListAdapter: MenuListAdapter? = null
    /**
     * -1 means no pending drawer pick; menuItemClick sets it and onDrawerClosed consumes it and
     * resets it.
     */
    private var intClickedIndex = -1

    /**
     * The fragment last passed to replaceFragment; null until the first one is placed.
     */
    private var presentFragment: ImageFragmentByDate? = null
    // Empty until the scan assigns them, so a drawer pick before that shows an empty list.
    private var recentFiles = ArrayList<ModelClass>()
    private var allImages = ArrayList<ModelClass>()
    private var allVideos = ArrayList<ModelClass>()
    private var allAudios = ArrayList<ModelClass>()
    private var allDocuments = ArrayList<ModelClass>()
    private var allGifs = ArrayList<ModelClass>()
    /**
     * Reassigned to a fresh list at the start of every scan, on the background thread.
     */
    private lateinit var allFiles: ArrayList<ModelClass>

    /**
     * Entering selection mode by long press shows the same state as tapping Select: label Cancel,
     * zero counts, delete/move shown; false changes nothing here.
     */
    override fun isLongClicked(b: Boolean) {
        if (b) {
            txt_title_select.text = "Cancel"
            presentFragment?.updateSelectedCount(0, 0)
            presentFragment?.showDeleteAndMove(true)
        }
    }

    override fun updateRemoveButtonVisibility() {
        presentFragment?.imageAdapter?.getSelectedCount()
    }


    /**
     * Extra key and value put on the intent that opens SettingScreen from the drawer.
     */
    companion object {
        const val allDriveScreen = "allDriveScreen"
        const val bundleKeyFrom = "bundleKeyFrom"
    }

    override fun permissionCallBacks(): PermissionGrantedCallBacks {
        return this
    }

    override fun grantedPermission() {
        getAllFiles()
    }

    /**
     * The fragment is not replaced here: the index is stored and the loading shown now is hidden
     * in onDrawerClosed, which performs the switch.
     */
    override fun menuItemClick(position: Int) {
        drawer_layout.closeDrawer(Gravity.START)
        if (position == previousMenuPosition)
            return
        else
            this.intClickedIndex = position
        txt_title_select.text = "Select"
        showLoading()
    }


    /**
     * Marks exactly the row at index as selected and every other row unselected; an index outside
     * 0..6 leaves none selected.
     */
    private fun changeSelectedItemColor(index: Int) {
        for ((i, item) in drawerItem!!.withIndex()) {
            item.isSelected = i == index
        }
        menuListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Loading is shown before the layout exists; it is hidden either by navigate after the scan or
     * in initViews before the permission request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading()
        setContentView(R.layout.activity_all_drive)
        initViews()
    }

    /**
     * setMenuAdapter must run before getAllFiles, because navigate later writes counts into
     * menuListAdapter's rows and dereferences it with !!.
     */
    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        txt_title_name = toolbar.findViewById(R.id.txt_title_name)
        txt_title_select = findViewById(R.id.txt_title_select)
        drawer_layout = findViewById(R.id.drawer_layout)
        val txt_drawer_menu = toolbar.findViewById<LRTextView>(R.id.txt_drawer_menu)
        txt_settings = findViewById(R.id.txt_settings)
        txt_title_name.text = "Recent"
        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        // The toggle's own drawer icon is turned off; the drawer is opened by the txt_drawer_menu
        // click handler below instead.
        toggle.isDrawerIndicatorEnabled = false
        toggle.syncState()
        // An empty click listener makes the drawer panel clickable, so taps on its blank areas are
        // consumed there rather than reaching the content behind it.
        findViewById<View>(R.id.menu_slider).setOnClickListener { }
        txt_settings.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            val intent = Intent(this@AllDriveActivity, SettingScreen::class.java)
            intent.putExtra(bundleKeyFrom, allDriveScreen)
            startActivity(intent)
        }
        txt_drawer_menu.setOnClickListener {
            drawer_layout.openDrawer(Gravity.START)
        }
        txt_total_files_value = findViewById(R.id.txt_total_files_value)
        txt_total_size_value = findViewById(R.id.txt_total_size_value)
        // Toggles selection mode: leaving it clears every selected item and hides the
        // select/delete controls; entering it resets the selected count to zero and shows them.
        txt_title_select.setOnClickListener {
            if (presentFragment?.imageAdapter?.isLongClick!!) {
                presentFragment?.imageAdapter!!.clearAllSelectedItems()
                presentFragment?.imageAdapter?.isLongClick = false
                txt_title_select.text = "Select"
                presentFragment?.showSelectInDateSort(false)
                presentFragment?.showDeleteAndMove(false)
            } else {
                presentFragment?.imageAdapter?.isLongClick = true
                txt_title_select.text = "Cancel"
                presentFragment?.showSelectInDateSort(true)
                presentFragment?.updateSelectedCount(0, 0)
                presentFragment?.showDeleteAndMove(true)
            }
        }
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // Index 0-5 builds a new fragment over the matching list, with true passed only for
            // Recent; 6 opens About Us and re-highlights the category still shown without changing
            // previousMenuPosition; -1 (closed without a pick) matches no branch.
            override fun onDrawerClosed(drawerView: View) {
                hideLoading()
                when (intClickedIndex) {
                    0 -> {
                        previousMenuPosition = 0
                        replaceFragment(ImageFragmentByDate(this@AllDriveActivity, recentFiles, true, TYPE.NOT_SPECIFIED))
                        txt_title_name.text = "Recent"
                        showSelect(recentFiles)
                    }
                    1 -> {
                        previousMenuPosition = 1
                        replaceFragment(ImageFragmentByDate(this@AllDriveActivity, allImages, false, TYPE.IMAGE))
                        txt_title_name.text = "Images"
                        showSelect(allImages)
                    }
                    2 -> {
                        previousMenuPosition = 2
                        replaceFragment(ImageFragmentByDate(this@AllDriveActivity, allVideos, false, TYPE.VIDEO))
                        txt_title_name.text = "Videos"
                        showSelect(allVideos)
                    }
                    3 -> {
                        previousMenuPosition = 3
                        replaceFragment(ImageFragmentByDate(this@AllDriveActivity, allAudios, false, TYPE.AUDIO))
                        txt_title_name.text = "Audio"
                        showSelect(allAudios)

                    }
                    4 -> {
                        previousMenuPosition = 4
                        replaceFragment(ImageFragmentByDate(this@AllDriveActivity, allDocuments, false, TYPE.DOCUMENT))
                        txt_title_name.text = "Documents"
                        showSelect(allDocuments)
                    }
                    5 -> {
                        previousMenuPosition = 5
                        replaceFragment(ImageFragmentByDate(this@AllDriveActivity, allGifs, false, TYPE.GIF))
                        txt_title_name.text = "Animated GIFs"
                        showSelect(allGifs)
                    }
                    6 -> {
                        changeSelectedItemColor(previousMenuPosition)
                        startActivity(Intent(this@AllDriveActivity, AboutUsActivity::class.java))

                    }
                }
                // Reset so a later close of the drawer without a new pick does not rebuild the
                // fragment again.
                if (intClickedIndex != -1) {
                    intClickedIndex = -1
                }
            }


            // A tooltip left open by the fragment is dismissed when the drawer opens over it.
            override fun onDrawerOpened(drawerView: View) {
                if (presentFragment?.toolTip != null && presentFragment?.toolTip?.isShown!!) {
                    presentFragment?.toolTip?.dismiss()
                }
            }

        })
        setMenuAdapter()
        // Without permission the loading is hidden before asking; on grant, grantedPermission
        // calls getAllFiles, whose navigate sets up the screen.
        if (PermissionUtils.isStoragePermissionsGranted(this)) {
            getAllFiles()
        } else {
            hideLoading()
            requestStoragePermission()
        }
    }

    /**
     * With an empty list there is nothing to select, so the Select label is removed from the
     * layout.
     */
    private fun showSelect(arrListModelClass: ArrayList<ModelClass>) {
        if (arrListModelClass.size > 0) {
            txt_title_select.visibility = View.VISIBLE
        } else {
            txt_title_select.visibility = View.GONE
        }
    }

    /**
     * Each app folder is scanned only when its boolean preference is true, so with all four off
     * every list ends up empty. The lists are filled on the background thread and read on the main
     * thread only after uiThread runs.
     */
    private fun getAllFiles() {
        doAsync {
            val sourceLocation = Environment.getExternalStorageDirectory()
            val absolutePath = sourceLocation.absolutePath

            allFiles = ArrayList()
            if (getSharedPreference().getBoolean("WhatsApp")) {
                allFiles.addAll(getFiles(absolutePath + "/WhatsApp", "WhatsApp"))
            }
            if (getSharedPreference().getBoolean("Telegram")) {
                allFiles.addAll(getFiles(absolutePath + "/Telegram", "Telegram"))
            }
            if (getSharedPreference().getBoolean("SnapChat")) {
                allFiles.addAll(getFiles(absolutePath + "/SnapChat", "SnapChat"))
            }
            if (getSharedPreference().getBoolean("WeChat")) {
                allFiles.addAll(getFiles(absolutePath + "/WeChat", "WeChat"))
            }
            // Each entry lands in at most one category by fileType; an entry whose type is none of
            // these five stays in allFiles but appears in no list or total.
            allImages = getFilesByType(allFiles, TYPE.IMAGE)
            allVideos = getFilesByType(allFiles, TYPE.VIDEO)
            allAudios = getFilesByType(allFiles, TYPE.AUDIO)
            allDocuments = getFilesByType(allFiles, TYPE.DOCUMENT)
            allGifs = getFilesByType(allFiles, TYPE.GIF)
            // Must follow the five assignments above: getAllLatestFiles reads those fields and
            // sorts each of them in place, newest first.
            recentFiles = getAllLatestFiles()
            uiThread {
                navigate()
            }
        }
    }

    /**
     * Always shows Recent after a scan; previousMenuPosition is left as it was.
     */
    fun navigate() {
        hideLoading()
        updateMenuListCount()
        replaceFragment(ImageFragmentByDate(this, recentFiles, true, TYPE.NOT_SPECIFIED))
        txt_title_name.text = "Recent"
        showSelect(recentFiles)
    }

    /**
     * Also reachable through FragmentActivityInterface. Entries whose files no longer exist are
     * dropped from every list separately, since Recent holds the same objects as the category
     * lists; rows 0-5 then get the sizes, relying on the row order built in setMenuAdapter, while
     * row 6 (About Us) keeps 0.
     */
    override fun updateMenuListCount() {
        txt_title_select.text = "Select"
        removeNotExistsFiles(allImages)
        removeNotExistsFiles(allAudios)
        removeNotExistsFiles(allVideos)
        removeNotExistsFiles(allDocuments)
        removeNotExistsFiles(allGifs)
        removeNotExistsFiles(recentFiles)
        menuListAdapter!!.drawerItem[0].count = recentFiles.size
        menuListAdapter!!.drawerItem[1].count = allImages.size
        menuListAdapter!!.drawerItem[2].count = allVideos.size
        menuListAdapter!!.drawerItem[3].count = allAudios.size
        menuListAdapter!!.drawerItem[4].count = allDocuments.size
        menuListAdapter!!.drawerItem[5].count = allGifs.size
        displayTotalFileCountAndSize()
        menuListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Totals use the five category lists and not Recent, whose entries are already counted there.
     * Example: 3 images of 1000 bytes and 2 videos of 500 bytes give count 5 and 4000 bytes passed
     * to getSize.
     */
    private fun displayTotalFileCountAndSize() {
        val totalFileCount = allImages.size + allVideos.size + allAudios.size + allDocuments.size + allGifs.size
        val totalSize = getAllItemSizeInInt(allImages) + getAllItemSizeInInt(allVideos) + getAllItemSizeInInt(allAudios) +
                getAllItemSizeInInt(allDocuments) + getAllItemSizeInInt(allGifs)
        txt_total_size_value.text = getSize(totalSize)
        txt_total_files_value.text = totalFileCount.toString()

    }

    /**
     * Every entry also has its selection cleared. Missing files are collected first and removed
     * afterwards, because removing from an ArrayList during a for-in loop over it throws
     * ConcurrentModificationException.
     */
    private fun removeNotExistsFiles(arrayList: ArrayList<ModelClass>) {
        val delArr = ArrayList<ModelClass>()
        for (modelClass in arrayList) {
            modelClass.isSelected = false
            val f = File(modelClass.filePath)
            if (!f.exists()) {
                delArr.add(modelClass)
            }
        }
        for (m in delArr) {
            arrayList.remove(m)
        }

    }


    /**
     * Back unwinds one level per press: tooltip, then open drawer, then selected items (selection
     * mode stays on), then selection mode itself, and last the exit dialog. Example: with two
     * items selected, the first press clears them, the second leaves selection mode, the third
     * asks to exit.
     */
    override fun onBackPressed() {
        if (presentFragment?.toolTip != null && presentFragment?.toolTip?.isShown!!) {
            presentFragment?.toolTip?.dismiss()
        } else {
            if (drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.closeDrawer(Gravity.START)
            } else {
                if (presentFragment != null && presentFragment!!.imageAdapter!!.isLongClick &&
                        presentFragment!!.imageAdapter!!.getSelectedCount() > 0) {
                    presentFragment?.checkbox_select_all?.isChecked = false
                    presentFragment?.updateSelectedCount(0, 0)
                    presentFragment!!.imageAdapter!!.clearAllSelectedItems()
                } else {
                    if (presentFragment != null && presentFragment!!.imageAdapter!!.isLongClick &&
                            presentFragment!!.imageAdapter!!.getSelectedCount() == 0) {
                        txt_title_select.text = "Select"
                        presentFragment!!.imageAdapter!!.isLongClick = false
                        presentFragment!!.getView()!!.findViewById<Group>(R.id.group_unselected_items).visibility = View.VISIBLE
                        presentFragment!!.getView()!!.findViewById<Group>(R.id.group_selected_all_items).visibility = View.GONE
                        presentFragment?.showSelectInDateSort(false)
                        // The sort control stays hidden on Recent (NOT_SPECIFIED) and reappears
                        // for the typed categories.
                        if (presentFragment!!.type == TYPE.NOT_SPECIFIED) {
                            presentFragment!!.getView()!!.findViewById<LRTextView>(R.id.txt_sort).visibility = View.GONE
                        } else {
                            presentFragment!!.getView()!!.findViewById<LRTextView>(R.id.txt_sort).visibility = View.VISIBLE
                        }
                    } else {
                        showCloseDialog()
                    }
                }
            }
        }
    }


    /**
     * Seven rows whose positions 0-6 match the when branches in onDrawerClosed and the count
     * indices in updateMenuListCount; reordering rows means changing both. Counts start at 0 with
     * Recent highlighted.
     */
    private fun setMenuAdapter() {
        drawerItem = ArrayList<DrawerItem>()
        val drawerRecycler = findViewById<View>(R.id.menu_slider).findViewById<RecyclerView>(R.id.drawerRecyclerView)
        drawerRecycler.layoutManager = LinearLayoutManager(applicationContext)
        drawerItem!!.add(DrawerItem(getString(R.string.icon_recent), "Recent", 0, true))
        drawerItem!!.add(DrawerItem(getString(R.string.icon_image), "Images", 0, false))
        drawerItem!!.add(DrawerItem(getString(R.string.icon_video), "Videos", 0, false))
        drawerItem!!.add(DrawerItem(getString(R.string.icon_audio), "Audio", 0, false))
        drawerItem!!.add(DrawerItem(getString(R.string.icon_doc), "Documents", 0, false))
        drawerItem!!.add(DrawerItem(getString(R.string.icon_gif), "Animated GIFs", 0, false))
        drawerItem!!.add(DrawerItem(getString(R.string.icon_aboutus), "About Us", 0, false))

        menuListAdapter = MenuListAdapter(this, this, drawerItem!!)
        drawerRecycler.adapter = menuListAdapter
    }


    /**
     * Depth-first walk: subfolders are scanned recursively and every plain file is added with the
     * same from tag; a missing path gives an empty list. Videos are opened with MediaPlayer to
     * read their length, which is slow, so this runs inside doAsync.
     */
    fun getFiles(path: String, from: String): ArrayList<ModelClass> {

        val modelClassMyList = ArrayList<ModelClass>()

        val f = File(path)
        if (!f.exists())
            return modelClassMyList
        // An unreadable folder gives a null listing and adds nothing.
        val files = f.listFiles() ?: return modelClassMyList
        for (i in files.indices) {
            val type: TYPE
            if (files[i].isDirectory) {
                modelClassMyList.addAll(getFiles(files[i].absolutePath, from))
            } else {
                if (getType(files[i].extension) == TYPE.VIDEO) {
                    // videos of at most 6 seconds are listed as animated GIFs; one the player
                    // cannot open (create gives null) stays a video
                    val mPlayer = MediaPlayer.create(this, Uri.parse(files[i].path))
                    // duration is in milliseconds: a 6000 ms clip becomes GIF, a 6001 ms clip
                    // stays VIDEO.
                    if (mPlayer != null && mPlayer.duration <= 6000) {
                        type = TYPE.GIF
                    } else {
                        type = TYPE.VIDEO
                    }
                    // Frees the player's native resources after each video; a null from create is
                    // skipped.
                    mPlayer?.release()
                } else {
                    type = getType(files[i].extension)
                }
                // Records the folder tag, path, type, length in bytes, name and last-modified
                // time; new entries start unselected.
                modelClassMyList.add(ModelClass(from, files[i].path, type, files[i].length(), files[i].name, files[i].lastModified(), false))
            }
        }

        return modelClassMyList
    }

    /**
     * Keeps the input order and shares the same ModelClass objects with the input, so a selection
     * flag set through one list shows in every list holding that entry.
     */
    fun getFilesByType(files: ArrayList<ModelClass>, type: TYPE): ArrayList<ModelClass> {
        val modelClassMyList = ArrayList<ModelClass>()
        for (file in files) {
            if (file.fileType == type)
                modelClassMyList.add(file)
        }
        return modelClassMyList
    }

    private fun replaceFragment(frag: ImageFragmentByDate) {
        // Set before the transaction commits, so callers see the new fragment at once even though
        // commit applies the replacement later.
        this.presentFragment = frag
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.frame_layout, frag)
        transaction.commit() // save the changes
    }


    private fun getAllItemSize(array: ArrayList<ModelClass>): String {
        var totalSize: Long = 0

        for (i in array.indices) {
            totalSize += array[i].fileSize
        }
        return getSize(totalSize)
    }

    /**
     * Sum of fileSize in bytes as a Long; an empty list gives 0.
     */
    private fun getAllItemSizeInInt(array: ArrayList<ModelClass>): Long {
        var totalSize: Long = 0

        for (i in array.indices) {
            totalSize += array[i].fileSize
        }
        return totalSize
    }


    /**
     * Takes up to 10 newest entries per category, so at most 50, grouped as images, videos,
     * documents, audio and GIFs rather than merged by date.
     */
    fun getAllLatestFiles(): ArrayList<ModelClass> {

        val recentArray = ArrayList<ModelClass>()
        recentArray.addAll(sortByLatest(allImages, 10))
        recentArray.addAll(sortByLatest(allVideos, 10))
        recentArray.addAll(sortByLatest(allDocuments, 10))
        recentArray.addAll(sortByLatest(allAudios, 10))
        recentArray.addAll(sortByLatest(allGifs, 10))

        return recentArray
    }

    private fun sortByLatest(array: ArrayList<ModelClass>, fileCount: Int): ArrayList<ModelClass> {
        val sortedArray = ArrayList<ModelClass>()
        // newest first
        array.sortWith(Comparator<ModelClass> { fileP1, fileP2 ->
            val f1 = fileP2.fileCreatedDate
            val f2 = fileP1.fileCreatedDate
            // The comparator compares the second entry against the first, which reverses the
            // order: dates 5, 9, 7 sort to 9, 7, 5.
            if (f1 < f2)
                -1
            else if (f1 == f2)
                0
            else
                1
        })
        // Keeps the first fileCount entries, or the whole list when shorter: with fileCount 2, the
        // list 9, 7, 5 gives 9, 7; a one-entry list is returned as is.
        if (array.size >= fileCount) {
            for (i in 0 until fileCount) {
                sortedArray.add(array[i])
            }
        } else {
            sortedArray.addAll(array)
        }
        return sortedArray
    }

    /**
     * The dialog cannot be dismissed by Back or an outside tap; Yes finishes the activity and No
     * just closes the dialog.
     */
    private fun showCloseDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setMessage("Do you want to Exit?")
        builder.setPositiveButton("Yes") { dialogInterface, i -> finish() }

        builder.setNegativeButton("No") { dialogInterface, i -> }
        val dlg = builder.create()
        dlg.show()
    }
}
