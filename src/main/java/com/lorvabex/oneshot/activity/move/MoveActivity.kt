/*
 * Lets the user browse external storage and move the items in the shared selectedItems list into
 * the folder on screen. Browsing starts at the storage root, where only folders are listed.
 * Opening a folder also lists its files, and every navigation rebuilds the list and swaps in a new
 * MoveAdapter. currentPath is the shared state: clicks, back, and folder creation update it, and
 * the Move button moves each selected non-DATE item into it. selectedItems is lateinit, so it must
 * be assigned before this activity is used, because onDestroy clears it.
 */
package com.lorvabex.oneshot.activity.move

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.base.PermissionGrantedCallBacks
import com.lorvabex.oneshot.activity.move.adapter.MoveAdapter
import com.lorvabex.oneshot.activity.move.adapter.MoveClick
import com.lorvabex.oneshot.activity.move.model.MoveModel
import com.lorvabex.oneshot.models.ModelClass
import com.lorvabex.oneshot.models.TYPE
import com.lorvabex.oneshot.widgets.LRTextView
import java.io.File

class MoveActivity : BaseActivity(), MoveClick, PermissionGrantedCallBacks {
    override fun grantedPermission() {

    }

    companion object {
        /**
         * Static and shared with whatever screen fills it. It is emptied in onDestroy, so
         * selections never outlive this screen.
         */
        lateinit var selectedItems : ArrayList<ModelClass>
    }

    /**
     * Gives BaseActivity this activity as its permission callback. The grant hook above does
     * nothing.
     */
    override fun permissionCallBacks(): PermissionGrantedCallBacks {
        return this
    }

    var alertDialog : Dialog? = null
    private lateinit var recycler_view_move: RecyclerView
    lateinit var moveAdapter: MoveAdapter
    val rootPath: String = Environment.getExternalStorageDirectory().absolutePath
    /**
     * Compared and rewritten as a plain string by backPress and createFolder, so it must stay an
     * absolute path without a trailing slash for the root check to match.
     */
    var currentPath = rootPath
    var latestArray = ArrayList<MoveModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_move)
        showLoading()
        initViews()
        // The root listing passes isRoot true, so the first screen shows folders only.
        setAdapter(getFoldersOrFiles(rootPath,true))
        hideLoading()
    }

    private fun setAdapter(list : ArrayList<MoveModel>) {
        latestArray = list
        // This is the only assignment of txt_folder_empty. setAdapter must run before any
        // updateRecyclerView call, which reads it.
        txt_folder_empty = findViewById<LRTextView>(R.id.txt_folder_empty)

        moveAdapter = MoveAdapter(this, latestArray,this)
        recycler_view_move.adapter = moveAdapter
    }

    lateinit var txt_title_name : LRTextView
    lateinit var txt_folder_empty: LRTextView

    // Folders are always listed; plain files only below the storage root
    private fun getFoldersOrFiles(path: String, isRoot: Boolean) : ArrayList<MoveModel> {
        // Listing also updates the title, so initViews must already have set txt_title_name.
        updateTitle(path)
        var moveFiles = ArrayList<MoveModel>()
        val f = File(path)
        if (f.exists()) {
            // listFiles gives null for unreadable paths, and that case is treated as an empty
            // folder.
            for (file in f.listFiles() ?: emptyArray()) {
                if (file.isDirectory) {
                    val itemCount = file.listFiles()?.size ?: 0
                    // For example, a folder holding 3 entries shows "3 Items", while an empty or
                    // unreadable one shows "Empty".
                    val totalCount = if (itemCount > 0) "$itemCount Items" else "Empty"
                    moveFiles.add(MoveModel(file.name,file.absolutePath,totalCount,TYPE.FOLDER))
                } else {
                    if (!isRoot) {
                        moveFiles.add(MoveModel(file.name,file.path,getSize(file.length()),getType(file.extension)))
                    }
                }
            }
        }
        return moveFiles
    }

    override fun itemClicked(model: MoveModel) {
        if (model.type == TYPE.FOLDER) {
            // Opened folders always pass isRoot false, so their files are listed too.
            updateRecyclerView(model.filePath,false)
        } else {
            showSnackbar("This is not a folder to open")
        }
    }

    private fun showSnackbar(s : String) {
        val snackbar = Snackbar.make(recycler_view_move.rootView, s, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    private fun updateRecyclerView(path: String, isRoot : Boolean) {
        currentPath = path
        val folderItems = getFoldersOrFiles(currentPath,isRoot)
        // Empties the list object the old adapter still holds before the new list replaces it.
        latestArray.clear()
        latestArray = folderItems
        if (latestArray.size > 0) {
            txt_folder_empty.visibility = View.GONE
            recycler_view_move.visibility = View.VISIBLE
        } else {
            txt_folder_empty.visibility = View.VISIBLE
            recycler_view_move.visibility = View.GONE
        }
        moveAdapter = MoveAdapter(this,latestArray,this)
        recycler_view_move.adapter = moveAdapter
    }

    private fun initViews() {
        recycler_view_move = findViewById(R.id.recycler_view_move)
        recycler_view_move.layoutManager = LinearLayoutManager(this)

        val txt_back = findViewById<TextView>(R.id.txt_back)
        txt_title_name = findViewById(R.id.txt_title_name)
        val txt_title_add_folder = findViewById<TextView>(R.id.txt_title_add_folder)
        val txt_cancel = findViewById<TextView>(R.id.txt_cancel)
        val txt_move = findViewById<TextView>(R.id.txt_move)

        txt_back.setOnClickListener {
            backPress()
        }

        txt_title_add_folder.setOnClickListener {
            showCreateFolderDialog()
        }

        txt_cancel.setOnClickListener {
            finish()
        }

        txt_move.setOnClickListener {
            showLoading()
            // Skips unselected entries and DATE entries. Each remaining item goes into currentPath
            // under its own name. RESULT_OK is set even when some moves did nothing.
            for (mc in selectedItems) {
                if (mc.isSelected && mc.fileType != TYPE.DATE){
                    move(mc.filePath, currentPath,mc.fileName)
                }
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    private fun showCreateFolderDialog() {
        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.alert_create_folder, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        val edt_new_folder = view.findViewById<EditText>(R.id.edt_new_folder)
        val btn_cancel = view.findViewById<ImageView>(R.id.btn_create_cancel)
        val btn_create_create = view.findViewById<Button>(R.id.btn_create_create)
        alertDialog = dialog

        alertDialog?.show()

        btn_create_create.setOnClickListener {
            val newFolderName = edt_new_folder.text.toString()
            // The dialog stays open with an error on an empty name, or when createFolder reports
            // that the name already exists.
            if (newFolderName.isEmpty()) {
                edt_new_folder.error = "Please enter folder name"
            } else if (!createFolder(newFolderName)) {
                edt_new_folder.error = "Folder already exists"
            }
        }

        btn_cancel.setOnClickListener {
            alertDialog?.dismiss()
        }
    }

    private fun createFolder(folderName : String) : Boolean {
        // The name is appended unchanged, so a name containing "/" makes nested folders through
        // mkdirs.
        val newFolder = File("$currentPath/$folderName")
        if (!newFolder.exists()) {
            newFolder.mkdirs()
            // Refreshing with the root check keeps files hidden when the new folder was made at
            // the root.
            updateRecyclerView(currentPath, rootPath == currentPath)
            alertDialog?.dismiss()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        backPress()
    }

    private fun updateTitle(path: String) {
        // For example, with rootPath "/storage/emulated/0", the path
        // "/storage/emulated/0/DCIM/Camera" becomes "Internal Storage/DCIM/Camera", and the title
        // is "Camera". At the root itself the title is "Internal Storage".
        val name = path.replace(rootPath, "Internal Storage").split("/")
        txt_title_name.text = name[name.size - 1]
    }

    // Goes one folder up by rebuilding the path without its last segment
    private fun backPress() {
        // At the root, back closes the screen instead of going up.
        if (rootPath != currentPath) {
            val backPathList = ArrayList<String>()
            // For example, "/storage/emulated/0/DCIM" splits into "", "storage", "emulated", "0"
            // and "DCIM". Dropping the last segment and the leading empty one, then re-joining
            // with "/", gives "/storage/emulated/0". That equals rootPath, so the root listing is
            // shown.
            backPathList.addAll(currentPath.split("/"))
            backPathList.removeAt(backPathList.size - 1)
            backPathList.removeAt(0)
            currentPath = ""
            for (name in backPathList) {
                currentPath = "$currentPath/$name"
            }
            updateRecyclerView(currentPath, currentPath == rootPath)
        } else {
            finish()
        }
    }

    /**
     * The source is deleted only after renameTo returns true. A failed rename, or a target name
     * that already exists (the item itself included), leaves the item where it was.
     */
    private fun move(fromPath: String, toPath: String, fileName : String) {
        val from = File(fromPath)
        val to = File("$toPath/$fileName")
        if (!to.exists() && from.renameTo(to))
            deleteInternalFile(fromPath)
    }

    private fun deleteInternalFile(path: String) {
        val fileToDelete = File(path)
        if (fileToDelete.exists()) {
            fileToDelete.delete()
        }
        // If the plain delete left the file in place, this retries on the canonical path, which
        // has symbolic links resolved.
        if (fileToDelete.exists()) {
            fileToDelete.canonicalFile.delete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared list, so later readers of selectedItems see it empty.
        selectedItems.clear()
    }
}
