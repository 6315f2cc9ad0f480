/*
 * Shows a grid of files of one TYPE, lets the user sort it by size, name, modification time or
 * creation date, and supports multi-select to delete or move files. The caller's list is sorted
 * and pruned in place. Flat sorts show that list directly. The date sort builds sortedArrayList
 * with DATE header rows and a span lookup, and isDateWiseSort tells the selection, count and
 * refresh code which list the adapter is showing. Each sort or refresh builds a new
 * ImageAdapterByDate, which reports taps and selection back through AdapterClick, and counts go to
 * the host through FragmentActivityInterface. Sort choices come from a Tooltip menu whose
 * MenuItemClick callback re-sorts. removeNotExistsFiles runs after setup, delete and move to drop
 * items whose files are gone and to refresh the labels.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.fragments

import android.animation.Animator
import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.widget.CompoundButton
import com.lorvabex.oneshot.models.ModelClass
import java.util.Comparator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.alldriveactivity.FragmentActivityInterface
import com.lorvabex.oneshot.activity.alldriveactivity.adapter.AdapterClick
import com.lorvabex.oneshot.activity.alldriveactivity.adapter.ImageAdapterByDate
import com.lorvabex.oneshot.activity.alldriveactivity.adapter.SortAdapter
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.adapter.MenuAdapter
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.adapter.MenuItemClick
import com.lorvabex.oneshot.activity.base.BaseFragment
import com.lorvabex.oneshot.activity.move.MoveActivity
import com.lorvabex.oneshot.models.DrawerItem
import com.lorvabex.oneshot.models.TYPE
import com.lorvabex.oneshot.widgets.LRTextView
import com.fenchtose.tooltip.Tooltip
import com.fenchtose.tooltip.TooltipAnimation

import java.io.File
import java.text.DecimalFormat

/**
 * The ValidFragment lint check is suppressed because all state arrives through the constructor
 * below rather than through arguments.
 */
@SuppressLint("ValidFragment")
class ImageFragmentByDate : BaseFragment, AdapterClick, MenuItemClick {
    private class InitViewsClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }


    private class DeleteDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }


    // Removes the oldest animated view once the animation has finished.
    inner class AnimatorEndListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            // Posting runs the removal as a later main-thread message, outside the animation
            // callback. The size check keeps an empty list from throwing.
            Handler().post {
                if (viewArrayList.size > 0) {
                    constraint_root_image_fragment.removeView(viewArrayList[0])
                    viewArrayList.removeAt(0)
                }
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }

    }


    // Removes the oldest animated view once the animation has finished.
    inner class StartAnimationListener : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            // Same deferred, oldest-first removal as AnimatorEndListener, here for view animations
            // rather than property animators.
            Handler().post {
                if (viewArrayList.size > 0) {
                    constraint_root_image_fragment.removeView(viewArrayList[0])
                    viewArrayList.removeAt(0)
                }
            }
        }

        override fun onAnimationStart(animation: Animation?) {
        }

    }

    // Each check change installs a click listener that applies the checked state to all items.
    inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            buttonView!!.setOnClickListener {
                checkAllItems(isChecked)
            }
        }

    }


    private object  SortByAlphabet : Comparator<ModelClass> {
        override fun compare(first: ModelClass, second: ModelClass): Int {
            return first.fileName.compareTo(second.fileName)
        }
    }

    private object  SortByLatest : Comparator<ModelClass> {
        override fun compare(first: ModelClass, second: ModelClass): Int {
            return when {
                first.fileCreatedDate < second.fileCreatedDate -> -1
                first.fileCreatedDate == second.fileCreatedDate -> 0
                else -> 1
            }
        }
    }


    private object  SortByDate : Comparator<ModelClass> {
        override fun compare(first: ModelClass, second: ModelClass): Int {
            return when {
                first.fileCreatedDate < second.fileCreatedDate -> -1
                first.fileCreatedDate == second.fileCreatedDate -> 0
                else -> 1
            }
        }
    }
    private object  SortBySize : Comparator<ModelClass> {
        override fun compare(first: ModelClass, second: ModelClass): Int {
            return when {
                first.fileSize < second.fileSize -> -1
                first.fileSize == second.fileSize -> 0
                else -> 1
            }
        }
    }

    override fun animateView(itemView: View, topMargin: Int, leftMargin: Int) {

    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var constraint_fragment_tool_bar: ConstraintLayout
    /**
     * Host callbacks, used to refresh menu counts, long-press state and the remove button.
     */
    private val fragmentActivityInterface: FragmentActivityInterface
    private lateinit var ll_delete_move: LinearLayout
    /**
     * The caller's own list, sorted and pruned in place, so the caller sees every reorder and
     * removal made here.
     */
    val arrayList: ArrayList<ModelClass>
    private lateinit var txt_ic_type: LRTextView
    private lateinit var inflateView: View
    private lateinit var txt_delete: LRTextView
    lateinit var checkbox_select_all: CheckBox
    private lateinit var txt_count: LRTextView
    private lateinit var txt_size: LRTextView
    private lateinit var txt_selected_count: LRTextView
    private lateinit var group_delete: Group
    private lateinit var group_selected_all_items: Group
    private lateinit var group_unselected_items: Group
    /**
     * Replaced by every sort. onCreateView always builds one through setAdapter, and the many
     * imageAdapter!! uses in click handlers rely on that having run.
     */
    var imageAdapter: ImageAdapterByDate? = null
    private lateinit var txtNoItems: TextView
    private lateinit var constraint_root_image_fragment: ViewGroup
    /**
     * Set true only by sortByDate. It selects sortedArrayList over arrayList in selection, count
     * and refresh code. sortByDate sets it just before assigning sortedArrayList, so the lateinit
     * list is initialized whenever this flag is read as true.
     */
    private var isDateWiseSort: Boolean = false
    /**
     * Oldest-first flag of the last date sort, replayed by removeNotExistsFiles when it rebuilds
     * the grouped view.
     */
    private var isDateWiseSortAsc: Boolean = false
    /**
     * Built by sortByDate: arrayList plus a DATE header row wherever an item's formatted date
     * differs from the previous item's.
     */
    private lateinit var sortedArrayList: ArrayList<ModelClass>
    private lateinit var sortAdapter: SortAdapter
    private lateinit var txt_sort: TextView
    lateinit var popupWindow: PopupWindow
    var drawerItem: ArrayList<DrawerItem>? = null
    private lateinit var tv_delete: TextView
    val type: TYPE
    private val isMVisible: Boolean

    /**
     * Shared by the info popup and the sort menu. menuItemClick and infoClicked dismiss whatever
     * it currently holds.
     */
    var toolTip: Tooltip? = null

    /**
     * Views waiting to be removed after an animation. The listeners remove them from the front,
     * oldest first.
     */
    private val viewArrayList = ArrayList<View>()
    /**
     * Grid column count. An item with this span size fills a whole row.
     */
    val fullSpanSize = 3
    val normalSpanSize = 1
    /**
     * Entries of the most recently built sort menu, replaced each time the menu opens.
     */
    var menuItem: ArrayList<MenuItemClass> = ArrayList()
    /**
     * Last chosen sort entry. It is matched by text when the menu is rebuilt, so the same entry
     * stays highlighted with its direction.
     */
    var lastMenuItem: MenuItemClass? = null
    /**
     * True until the first menu build, which preselects the size entry and then clears this flag.
     */
    var firstTime = true


    /**
     * Stores the host callbacks, the list to display, isMVisible and the TYPE shown. Nothing is
     * read from fragment arguments.
     */
    constructor(fragmentActivityInterface: FragmentActivityInterface, arrayList: ArrayList<ModelClass>, isMVisible: Boolean, type: TYPE) : super() {
        this.fragmentActivityInterface = fragmentActivityInterface
        this.arrayList = arrayList
        this.isMVisible = isMVisible
        this.type = type
    }

    /**
     * Fills an info view with the file name, the formatted creation date and a blue underlined
     * path, then shows it in a tooltip anchored to the tapped info icon.
     */
    override fun infoClicked(txt_image_info: LRTextView, itemView: View, modelClass: ModelClass) {
        val li = context!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = li.inflate(R.layout.view_for_info, null)
        val txt_info = view.findViewById<LRTextView>(R.id.txt_info)
        val txt_file_name_value = view.findViewById<LRTextView>(R.id.txt_file_name_value)
        val txt_created_date_value = view.findViewById<LRTextView>(R.id.txt_created_date_value)
        txt_file_name_value.setText(modelClass.fileName)

        txt_created_date_value.setText(getFormattedDateFromTimestamp(modelClass.fileCreatedDate))

        // Only the displayed text is rewritten, so /storage/emulated/0/DCIM/a.jpg shows as Phone
        // Storage/DCIM/a.jpg. The click handler below still opens the real filePath.
        val sourceString = modelClass.filePath.replace("/storage/emulated/0", "Phone Storage")
        val spannableString= SpannableStringBuilder(sourceString)

        val blue = ContextCompat.getColor(context!!, R.color.blue)
        // Both spans cover the whole string, so the entire path looks like a link.
        spannableString.setSpan(
                ForegroundColorSpan(blue),
                0, spannableString.length,
                0
        )
        spannableString.setSpan(
                UnderlineSpan(), 0, spannableString.length,
                0)
        txt_info.setText(spannableString, TextView.BufferType.SPANNABLE)
        txt_info.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                openFolder(modelClass.filePath)
            }
        })

        // The anchor position depends on whether the item's top edge lies within 14 pixels of its
        // parent's top.
        val anchorPosition = if (itemView.top < 14) 3 else 1
        // Dismisses a tooltip that is still showing before the reference is replaced, so only one
        // is on screen.
        if (toolTip != null && toolTip!!.isShown)
            toolTip?.dismiss()

        // Drawn into constraint_root_image_fragment, so the tooltip appears inside this fragment's
        // layout.
        toolTip = Tooltip.Builder(context!!)
                .content(view)
                .withTip(
                        Tooltip.Tip(
                                20,
                                20,
                                ContextCompat.getColor(context!!, R.color.white)
                        )
                )
                .anchor(txt_image_info, anchorPosition)
                .animate(TooltipAnimation(2))
                .autoCancel(5000)
                .autoAdjust(true)
                .withPadding(18)
                .into(constraint_root_image_fragment)
                .show()
    }

    private fun openFolder(filePath: String) {
        // Rebuilds the parent folder path (drops the leading empty part and the file name)
        var folderPath = ""
        // Example: /storage/emulated/0/DCIM/a.jpg splits into an empty part, storage, emulated, 0,
        // DCIM and a.jpg. Skipping the first and last parts yields /storage/emulated/0/DCIM.
        filePath.split("/").forEachIndexed { index, s ->
            if (index != filePath.split("/").size - 1 && index != 0) {
                folderPath = "$folderPath/$s"

            }
        }

        val file = File(folderPath)
        // Nothing is launched when the folder does not exist.
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val photoURI = FileProvider.getUriForFile(
                        context!!,
                        context?.applicationContext?.packageName + ".my.package.name.provider", file)
                intent.setDataAndType(photoURI, "*/*")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.setDataAndType(Uri.fromFile(file), "*/*")
            }

            startActivity(intent)
        }


    }

    /**
     * Remembers the chosen entry so the next menu build highlights it, applies the sort, and
     * closes the menu tooltip.
     */
    override fun menuItemClick(menuItemClass: MenuItemClass) {
        lastMenuItem = menuItemClass
        sortItems(menuItemClass)
        if (toolTip != null)
            toolTip!!.dismiss()
    }

    /**
     * Chooses the sort by comparing the entry text with string resources, so these labels must
     * match the ones built in setMenuAdapter. isDescending maps onto each sort's flag. For
     * example, size with isDescending false calls sortBySize(true), smallest first, while name
     * passes the flag straight through as isZtoA.
     */
    private fun sortItems(menuItemClass: MenuItemClass) {
        var text = menuItemClass.text
        if (text == context!!.getString(R.string.action_show_latest_first))
            sortByLatest(!menuItemClass.isDescending)
        else if (text == context!!.getString(R.string.action_name))
            sortByAlphabet(menuItemClass.isDescending)
        else if (text == context!!.getString(R.string.ation_size))
            sortBySize(!menuItemClass.isDescending)
        else if (text == context!!.getString(R.string.action_date)) {
            sortByDate(!menuItemClass.isDescending)
            // Stored so removeNotExistsFiles can rebuild the grouped view in the same direction.
            isDateWiseSortAsc = !menuItemClass.isDescending

        }
    }


    /**
     * Forwards the adapter's long-press state to the host activity.
     */
    override fun isLongClicked(b: Boolean) {
        fragmentActivityInterface.isLongClicked(b)
    }

    /**
     * Slides v toward ll_delete_move over one second. StartAnimationListener then removes the
     * oldest queued view.
     */
    private fun startAnimation(v: View) {
        val translateAnimation = TranslateAnimation(
                v.x,
                ll_delete_move.x,
                v.y,
                ll_delete_move.y
        )
        translateAnimation.duration = 1000
        translateAnimation.interpolator = AccelerateDecelerateInterpolator()
        translateAnimation.setAnimationListener(StartAnimationListener())
        v.startAnimation(translateAnimation)

    }


    /**
     * Moves view toward a point 10 pixels above ll_delete_move while shrinking it from the ratio
     * of the two scales down to 0. All four animators run together for one second.
     */
    private fun animation(view: View, v: View) {
        val translateY = ll_delete_move.y - 10 - v.y
        val translateX = ll_delete_move.x - v.x

        var scaleView = view.scaleX / v.scaleX
        val translationYAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translateY)
        val translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, translateX)
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, scaleView, 0F)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleView, 0F)
        val mAnimationSet = AnimatorSet()
        mAnimationSet.playTogether(translationYAnimator, translationXAnimator, scaleX, scaleY)
        mAnimationSet.duration = 1000
        mAnimationSet.start()
        mAnimationSet.addListener(SetAnimatorListener())
    }

    internal inner class SetAnimatorListener : AnimatorListenerAdapter() {


        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)

        }

        override fun onAnimationRepeat(animation: Animator) {
            super.onAnimationRepeat(animation)

        }
    }

    override fun itemClicked(modelClass: ModelClass) {
        val intent = Intent()

        intent.setAction(android.content.Intent.ACTION_VIEW)
        // The read grant lets the receiving app open a content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val newFile = File(modelClass.filePath)

        if (modelClass.fileType == TYPE.IMAGE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = FileProvider.getUriForFile(context!!, context!!.applicationContext.packageName + ".my.package.name.provider",
                        newFile)
                intent.setDataAndType(contentUri, "image/*")
            } else {
                intent.setDataAndType(Uri.fromFile(newFile), "image/*")

            }
        }
        if (modelClass.fileType == TYPE.GIF) {
            // GIF entries with a gif extension open as images, and all others open as mp4 video.
            // The comparison is case-sensitive, so a.GIF opens as video.
            if (File(modelClass.filePath).extension.equals("gif")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val contentUri = FileProvider.getUriForFile(context!!, context!!.applicationContext.packageName + ".my.package.name.provider",
                            newFile)
                    intent.setDataAndType(contentUri, "image/*")
                } else {
                    intent.setDataAndType(Uri.fromFile(newFile), "image/*")

                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val contentUri = FileProvider.getUriForFile(context!!, context!!.applicationContext.packageName + ".my.package.name.provider",
                            newFile)
                    intent.setDataAndType(contentUri, "video/mp4")
                } else {
                    intent.setDataAndType(Uri.fromFile(newFile), "video/mp4")

                }
            }
        }
        if (modelClass.fileType == TYPE.VIDEO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = FileProvider.getUriForFile(context!!, context!!.applicationContext.packageName + ".my.package.name.provider",
                        newFile)
                intent.setDataAndType(contentUri, "video/mp4")
            } else {
                intent.setDataAndType(Uri.fromFile(newFile), "video/mp4")

            }
        }
        // Documents are always sent as PDF, whatever their extension.
        if (modelClass.fileType == TYPE.DOCUMENT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = FileProvider.getUriForFile(context!!, context!!.applicationContext.packageName + ".my.package.name.provider",
                        newFile)
                intent.setDataAndType(contentUri, "application/pdf")
            } else {
                intent.setDataAndType(Uri.fromFile(newFile), "application/pdf")

            }
        }
        if (modelClass.fileType == TYPE.AUDIO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = FileProvider.getUriForFile(context!!, context!!.applicationContext.packageName + ".my.package.name.provider",
                        newFile)
                intent.setDataAndType(contentUri, "audio/*")
            } else {
                intent.setDataAndType(Uri.fromFile(newFile), "audio/*")

            }
        }
        startActivity(intent)
    }

    /**
     * Inflates the layout and clears selection flags left on the caller's items. It then finds the
     * views before building the adapter, because setAdapter uses the views that initViews finds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflateView = inflater.inflate(R.layout.fragment_image, container, false)

        for (mc in arrayList) {
            mc.isSelected = false
        }
        initViews()
        setAdapter()
        return inflateView
    }

    companion object {
        /**
         * Links the startActivityForResult call for MoveActivity to the check in onActivityResult.
         */
        val MOVE_REQUEST_CODE = 101
        /**
         * Screen width in density-independent pixels. For example, 1080 px at density 3.0 gives
         * 360.
         */
        val screenWidth: Int
            get() = (Resources.getSystem().displayMetrics.widthPixels.toFloat() / Resources.getSystem().displayMetrics.density).toInt()

    }

    /**
     * A successful move can leave files missing from their old paths, so the list is pruned and
     * the labels refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == MOVE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            removeNotExistsFiles()
        }
    }

    /**
     * Finds the views, wires the move, delete, sort and select-all controls, and seeds
     * lastMenuItem with the default size sort. It ends by pruning missing files, which also fills
     * the count and size labels.
     */
    private fun initViews() {

        group_selected_all_items = inflateView.findViewById(R.id.group_selected_all_items)
        group_delete = inflateView.findViewById(R.id.group_delete)
        constraint_fragment_tool_bar = inflateView.findViewById(R.id.constraint_fragment_tool_bar)
        group_unselected_items = inflateView.findViewById(R.id.group_unselected_items)
        txt_ic_type = inflateView.findViewById(R.id.txt_ic_type)
        // Relies on txt_ic_type, found just above.
        setImageBaseOnType(type)
        inflateView.findViewById<LRTextView>(R.id.txt_move).setOnClickListener { v ->
            if (imageAdapter!!.getSelectedCount() > 0) {
                val intent = Intent(context, MoveActivity::class.java)
                val selectedItems = ArrayList<ModelClass>()

                for (mc in arrayList) {
                    if (mc.isSelected && mc.fileType != TYPE.DATE)
                        selectedItems.add(mc)
                }
                MoveActivity.selectedItems = selectedItems
                startActivityForResult(intent, MOVE_REQUEST_CODE)
            } else {
                showToast("Please select atleast one")
            }
        }

        txt_count = inflateView.findViewById(R.id.txt_count)
        txt_size = inflateView.findViewById(R.id.txt_size)
        txt_delete = inflateView.findViewById(R.id.txt_delete)
        txt_selected_count = inflateView.findViewById(R.id.txt_selected_count)

        constraint_root_image_fragment = inflateView.findViewById(R.id.constraint_root_image_fragment)


        recyclerView = inflateView.findViewById(R.id.recycler_view)
        // Keeps up to 100 off-screen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(100)
        recyclerView.setDrawingCacheEnabled(true)
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        txtNoItems = inflateView.findViewById(R.id.txt_no_items)
        ll_delete_move = inflateView.findViewById(R.id.ll_delete_move)
        txt_sort = inflateView.findViewById(R.id.txt_sort)
        tv_delete = inflateView.findViewById(R.id.tv_delete)
        ll_delete_move.setOnClickListener { v -> }
        checkbox_select_all = inflateView.findViewById(R.id.checkbox_select_all)
        // Matches the initial sortBySize(true) in setAdapter: the size entry with isDescending
        // false, which sortItems maps to smallest first.
        lastMenuItem = MenuItemClass(context!!.getString(R.string.ation_size), context!!.getString(R.string.icon_downarrow), firstTime, false)

        // The listener detaches itself, so checkbox changes made while it runs fire no nested
        // call, including the setChecked below. setChecked then restores the user's choice in case
        // checkAllItems or the host changed the box, and the listener is reattached.
        checkbox_select_all.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                checkbox_select_all.setOnCheckedChangeListener(null)
                checkAllItems(isChecked)
                fragmentActivityInterface.updateRemoveButtonVisibility()
                checkbox_select_all.setChecked(isChecked)
                checkbox_select_all.setOnCheckedChangeListener(this)
            }
        })
        // Deleting needs at least one selected item; otherwise a snackbar asks for one.
        txt_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (imageAdapter!!.getSelectedCount() > 0) {
                    showDeleteDialog()
                } else {
                    showToast("Please select atleast one")
                }
            }
        })
        txt_sort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popUpMenu()
            }
        })
        // On the first view this runs before setAdapter, while imageAdapter is still null; the
        // adapter calls inside are guarded.
        removeNotExistsFiles()
    }


    /**
     * Shows a short Snackbar on the root view of recyclerView.
     */
    private fun showToast(message: String) {
        val snackbar = Snackbar.make(recyclerView.rootView!!, message, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    /**
     * Shows the sort menu in a focusable PopupWindow below txt_sort and dims the screen behind it.
     */
    fun popupDisplay() {
        popupWindow = PopupWindow(context!!)
        val li = context!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = li.inflate(R.layout.view_menu, null)
        val itemRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_menu_items)
        setMenuAdapter(itemRecyclerView)

        popupWindow.setFocusable(true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setContentView(view)
        popupWindow.showAsDropDown(txt_sort, 80, 0, 18)
        // The popup's root window view sits one level higher from API 23 on
        val container: View
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = popupWindow.getContentView().getParent().getParent() as View
        } else {
            container = popupWindow.getContentView().getParent() as View
        }
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = container.layoutParams as WindowManager.LayoutParams
        // Assigning replaces all of the popup window's existing flags with FLAG_DIM_BEHIND.
        // dimAmount 0.6 sets how dark the content behind becomes.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.6f
        // The new parameters take effect only once the window manager updates the popup's window.
        wm.updateViewLayout(container, p)
    }

    /**
     * Shows the sort menu inside a cancelable Tooltip anchored to txt_sort and keeps it in
     * toolTip, so menuItemClick can dismiss it.
     */
    fun popUpMenu() {
        val li = context!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = li.inflate(R.layout.view_menu, null)
        val itemRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_menu_items)
        setMenuAdapter(itemRecyclerView)

        toolTip = Tooltip.Builder(context!!)
                .content(view)
                .withTip(
                        Tooltip.Tip(
                                30,
                                20,
                                ContextCompat.getColor(context!!, R.color.white)
                        )
                )
                .anchor(txt_sort, 3)
                .animate(TooltipAnimation(2))
                .autoAdjust(true)
                .cancelable(true)
                .into(constraint_root_image_fragment)
                .show()
    }

    private fun setMenuAdapter(recyclerView: RecyclerView) {
        // The menu is rebuilt on every open. The loop below re-marks the entry matching
        // lastMenuItem and copies its direction. firstTime only preselects size on the first
        // build.
        menuItem = ArrayList<MenuItemClass>()
        menuItem.add(MenuItemClass(context!!.getString(R.string.action_name), context!!.getString(R.string.icon_downarrow), false, false))
        menuItem.add(MenuItemClass(context!!.getString(R.string.ation_size), context!!.getString(R.string.icon_downarrow), firstTime, false))
        menuItem.add(MenuItemClass(context!!.getString(R.string.action_date), context!!.getString(R.string.icon_downarrow), false, false))
        menuItem.add(MenuItemClass(context!!.getString(R.string.action_show_latest_first), context!!.getString(R.string.icon_downarrow), false, false))
        if (firstTime)
            firstTime = false
        for (mic in menuItem) {
            if (mic.text == lastMenuItem?.text) {
                mic.isSelected = true
                // initViews sets lastMenuItem, so the !! holds once the view exists.
                mic.isDescending = lastMenuItem?.isDescending!!
            }
        }

        recyclerView.setLayoutManager(LinearLayoutManager(context!!))
        // Passes this fragment as the MenuItemClick receiver for the menu entries.
        recyclerView.setAdapter(MenuAdapter(context!!, this, menuItem))
    }

    /**
     * Sets the toolbar's type icon text for the TYPE shown. Any other value, DATE included, leaves
     * the icon unchanged.
     */
    private fun setImageBaseOnType(type: TYPE) {
        when (type) {
            TYPE.IMAGE -> txt_ic_type.setText(getString(R.string.icon_image))
            TYPE.VIDEO -> txt_ic_type.setText(getString(R.string.icon_video))
            TYPE.AUDIO -> txt_ic_type.setText(getString(R.string.icon_audio))
            TYPE.DOCUMENT -> txt_ic_type.setText(getString(R.string.icon_doc))
            TYPE.GIF -> txt_ic_type.setText(getString(R.string.icon_gif))
            TYPE.NOT_SPECIFIED -> txt_ic_type.setText(getString(R.string.icon_recent))
            else -> {
            }
        }
    }

    /**
     * Marks every item in the list the adapter currently shows, header rows included in the
     * grouped view, then redraws all rows.
     */
    private fun checkAllItems(isSelect: Boolean) {
        if (isDateWiseSort) {
            for (mc in sortedArrayList) {
                mc.isSelected = isSelect
            }
        } else {
            for (mc in arrayList) {
                mc.isSelected = isSelect
            }
        }

        imageAdapter!!.notifyDataSetChanged()
        imageAdapter!!.getSelectedCount()
    }

    /**
     * The dialog cannot be cancelled, so the user must answer. Yes deletes the selected items; No
     * only closes the dialog.
     */
    private fun showDeleteDialog() {
        val alertDialog = AlertDialog.Builder(context!!)
        alertDialog.setCancelable(false)
        // The count comes from the adapter at the moment the dialog is built.
        alertDialog.setMessage("Are you sure you want to delete " + imageAdapter!!.getSelectedCount() + " Items?")
        alertDialog.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                deleteSelectedItems()
            }
        })
        alertDialog.setNegativeButton("No", DeleteDialogNoListener())
        val ad = alertDialog.create()

        ad.show()
    }

    /**
     * Walks the adapter's list and deletes each selected file. A file that still exists after both
     * attempts stays listed, because removeNotExistsFiles drops only missing files.
     */
    private fun deleteSelectedItems() {
        var newFile: File
        for (mc in imageAdapter!!.arrayList) {
            if (mc.isSelected) {
                newFile = File(mc.filePath)
                if (newFile.exists()) {
                    newFile.delete()
                }
                // Second attempt through the canonical path, which resolves symbolic links and
                // relative parts.
                if (newFile.exists()) {
                    newFile.canonicalFile.delete()
                }
            }
        }
        removeNotExistsFiles()

    }

    /**
     * A non-empty list shows the grid with 4dp spacing and, except for NOT_SPECIFIED, the default
     * smallest-first size sort. An empty list still gets an adapter, so later imageAdapter!! calls
     * have one, and then shows the empty message.
     */
    private fun setAdapter() {
        if (arrayList.size > 0) {
            if (type == TYPE.NOT_SPECIFIED) {
                txt_sort.setVisibility(View.GONE)
            } else {
                txt_sort.setVisibility(View.VISIBLE)
            }
            txtNoItems.setVisibility(View.GONE)
            recyclerView.setVisibility(View.VISIBLE)
            val verticalSpaceHeight = context!!.resources.getDimension(R.dimen._4dp).toInt()
            recyclerView.addItemDecoration(SpacesItemDecoration(verticalSpaceHeight))
            recyclerView.setHasFixedSize(true)
            if (type != TYPE.NOT_SPECIFIED) {
                // NOT_SPECIFIED lists keep the caller's order, and their sort control stays
                // hidden.
                sortBySize(true)
            }
            setRecyclerViewAdapter()
        } else {
            setRecyclerViewAdapter()
            recyclerView.visibility = View.GONE
            txtNoItems.setVisibility(View.VISIBLE)
            txt_sort.setVisibility(View.GONE)
        }
    }

    /**
     * SortBySizeComparator orders largest first, so isSmallFileFirst reverses the result: sizes 5,
     * 1, 3 become 5, 3, 1 and then 1, 3, 5. Selection is cleared and a new adapter built.
     */
    fun sortBySize(isSmallFileFirst: Boolean) {
        isDateWiseSort = false
        // The flag is cleared first, so unSelectSelectedItems clears the flat list that is about
        // to be shown.
        unSelectSelectedItems()
        arrayList.sortWith(SortBySizeComparator())
        if (isSmallFileFirst)
            arrayList.reverse()
        setRecyclerViewAdapter()
    }

    /**
     * Sorts A to Z with case-sensitive String.compareTo, so uppercase names come before lowercase
     * ones, and reverses the order for isZtoA.
     */
    fun sortByAlphabet(isZtoA: Boolean) {
        isDateWiseSort = false
        unSelectSelectedItems()
        arrayList.sortWith(SortByAlphabetComparator())
        if (isZtoA)
            arrayList.reverse()
        setRecyclerViewAdapter()

    }

    /**
     * Clears selection flags on the list picked by isDateWiseSort and switches the toolbar out of
     * selection mode.
     */
    private fun unSelectSelectedItems() {
        if (isDateWiseSort)
            for (mc in sortedArrayList) {
                mc.isSelected = false
            }
        else
            for (mc in arrayList) {
                mc.isSelected = false
            }
        showDeleteAndMove(false)
    }

    /**
     * Orders by newest modifiedDate first and reverses for isOldestFirst. Unlike sortByDate, it
     * uses modifiedDate and adds no header rows.
     */
    fun sortByLatest(isOldestFirst: Boolean) {
        isDateWiseSort = false
        unSelectSelectedItems()
        arrayList.sortWith(SortByLatestComparator())
        if (isOldestFirst)
            arrayList.reverse()
        setRecyclerViewAdapter()
    }

    /**
     * Each item takes one of fullSpanSize columns, giving three per row, and the new adapter wraps
     * arrayList directly.
     */
    private fun setRecyclerViewAdapter() {

        recyclerView.setLayoutManager(GridLayoutManager(context, fullSpanSize))
        imageAdapter = ImageAdapterByDate(context!!, this, arrayList, type)
        recyclerView.setAdapter(imageAdapter)
        recyclerView.setHasFixedSize(true)
        hideLoading()
    }

    /**
     * Orders by newest creation date first and reverses for isOldestFirst. It then rebuilds
     * sortedArrayList with header rows and shows it with full-width headers.
     */
    private fun sortByDate(isOldestFirst: Boolean) {
        isDateWiseSort = true
        arrayList.sortWith(SortByDateComparator())
        if (isOldestFirst)
            arrayList.reverse()
        // Builds a list with a DATE header row before each new day
        sortedArrayList = ArrayList<ModelClass>()
        // Example with formatted dates A, A, B in that order: the result is header A, item 1, item
        // 2, header B, item 3.
        for ((index, mc) in arrayList.withIndex()) {

            if (arrayList.size > 0) {
                if (index == 0)
                    // The header has type DATE and is built from this item's fileCreatedDate. The
                    // span lookup and the move filter both recognize the DATE type.
                    sortedArrayList.add(ModelClass("", "", TYPE.DATE, 0, "", mc.fileCreatedDate, false))
                if (index > 0) {
                    if (getFormattedDateFromTimestamp(arrayList.get(index - 1).fileCreatedDate) != getFormattedDateFromTimestamp(arrayList.get(index).fileCreatedDate))
                        sortedArrayList.add(ModelClass("", "", TYPE.DATE, 0, "", mc.fileCreatedDate, false))
                }
                // Selection is cleared here because this sort does not call unSelectSelectedItems.
                mc.isSelected = false
                sortedArrayList.add(mc)
            }
        }
        var mLayoutManager = GridLayoutManager(context, fullSpanSize)
        mLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Header rows span all fullSpanSize columns, so each group starts on its own row;
                // other items take one column.
                return if (sortedArrayList.get(position).fileType === TYPE.DATE) {
                    fullSpanSize
                } else {
                    normalSpanSize
                }
            }
        })
        recyclerView.setLayoutManager(mLayoutManager)
        imageAdapter = ImageAdapterByDate(context!!, this, sortedArrayList, type)
        recyclerView.setAdapter(imageAdapter)
    }

    /**
     * Always clears the select-all box. If the box was checked, this fires the initViews listener,
     * which deselects every item.
     */
    override fun updateSelectAllStatus(visible: Boolean) {
        checkbox_select_all.isChecked = false
    }

    /**
     * Syncs the select-all box with count. In the flat view with 10 files, a count of 10 checks
     * the box and 9 clears it. The grouped view compares against sortedArrayList.size, header rows
     * included: that size checks the box and two below it clears it. Other counts leave the box
     * alone. The label and the delete group follow displayCount, with the group hidden at 0.
     */
    override fun updateSelectedCount(count: Int, displayCount: Int) {
        if (isDateWiseSort) {
            if (count == sortedArrayList.size - 2)
                checkbox_select_all.isChecked = false
            if (count == sortedArrayList.size)
                checkbox_select_all.isChecked = true
        } else {
            if (count == arrayList.size - 1) {
                checkbox_select_all.isChecked = false
            }
            if (count == arrayList.size) {
                checkbox_select_all.isChecked = true
            }
        }
        txt_selected_count.text = "Selected : $displayCount"
        if (displayCount == 0) {
            group_delete.visibility = View.GONE
        } else {
            group_delete.visibility = View.VISIBLE
        }
    }

    override fun showDeleteAndMove(isShow: Boolean) {
        // If the box was checked, clearing it also runs the initViews listener.
        checkbox_select_all.isChecked = false
        // Switches between the selection toolbar and the normal toolbar. Sort stays hidden in
        // selection mode, and always for NOT_SPECIFIED. The delete group is only hidden here;
        // updateSelectedCount is what shows it.
        if (isShow) {
            group_selected_all_items.visibility = View.VISIBLE
            group_unselected_items.visibility = View.GONE
            txt_sort.visibility = View.GONE
        }
        else {
            group_selected_all_items.visibility = View.GONE
            group_unselected_items.visibility = View.VISIBLE
            group_delete.visibility = View.GONE
            if (type == TYPE.NOT_SPECIFIED)
                txt_sort.visibility = View.GONE
            else
                txt_sort.visibility = View.VISIBLE
        }

    }

    /**
     * Makes the delete/move bar visible before sliding it in.
     */
    private fun startAnimationForEntry(ll_delete_move: LinearLayout) {
        ll_delete_move.visibility = View.VISIBLE
        ll_delete_move.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_right_left_delete_move))
    }

    /**
     * Starts the slide-out animation, then hides the bar straight away.
     */
    private fun startAnimationForExit(ll_delete_move: LinearLayout) {
        ll_delete_move.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_left_right_delete_move))
        ll_delete_move.visibility = View.GONE
    }

    /**
     * Leaves selection mode, drops items whose files no longer exist, and refreshes the shown
     * list. It then tells the host to recount, ends long-press mode in the adapter, and updates
     * the count and total size labels.
     */
    private fun removeNotExistsFiles() {
        showDeleteAndMove(false)
        // Missing items are gathered first and removed in a second loop, because removing from
        // arrayList inside its own for loop throws ConcurrentModificationException.
        var newArrayList = ArrayList<ModelClass>()
        if (isDateWiseSort) {
            for (mc in arrayList) {
                mc.isSelected = false
                if (!File(mc.filePath).exists()) {
                    newArrayList.add(mc)
                }
            }
            for (mc in newArrayList) {
                arrayList.remove(mc)
            }
            // The grouped view is rebuilt from the pruned arrayList in the stored direction, with
            // a new adapter.
            sortByDate(isDateWiseSortAsc)

        } else {

            for (mc in arrayList) {
                mc.isSelected = false
                if (!File(mc.filePath).exists()) {
                    newArrayList.add(mc)
                }
            }
            for (mc in newArrayList) {
                arrayList.remove(mc)
                // The flat view's adapter was built over arrayList, so it is redrawn rather than
                // rebuilt.
                if (imageAdapter != null) {
                    imageAdapter!!.notifyDataSetChanged()
                }
            }
        }
        fragmentActivityInterface.updateMenuListCount()
        if (imageAdapter != null) {
            imageAdapter!!.isLongClick = false
        }
        // Count and size come from arrayList, so header rows are never counted.
        txt_count.text = arrayList.size.toString()
        txt_size.text = getAllItemSize(arrayList)


    }

    /**
     * Sums fileSize across the list into a Long and formats the total with getSize.
     */
    private fun getAllItemSize(arrayList: ArrayList<ModelClass>): String {
        var size = 0L
        for (mc in arrayList) {
            size += mc.fileSize
        }
        return getSize(size)
    }

    /**
     * Formats a byte count in 1024-based units. For 1536, the log ratio is 1.06, so digitGroups is
     * 1 and the result is 1.5 KB. 500 gives 500 B, and 0 or less gives 0B.
     */
    private fun getSize(size: Long): String {
        if (size <= 0L) {
            return "0B"
        }
        // units covers digitGroups 0 to 4, which is sizes below 1024 to the fifth power bytes.
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Index of the largest 1024-based unit that fits the size
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        // The pattern groups thousands and keeps at most two decimals without trailing zeros, so
        // 2048 bytes prints 2 KB.
        return DecimalFormat("#,##0.##").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * Forwards to the adapter only in the grouped view; in other views the call has no effect.
     */
    fun showSelectInDateSort(show: Boolean) {
        if (isDateWiseSort) {
            imageAdapter!!.showSelectAll(show)
        }
    }


    /**
     * Does nothing; the AlertDialog closes itself after a button click.
     */
    private class DeleteDialogNoListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
        }

    }


    /**
     * Largest fileSize first, because o2 is compared with o1.
     */
    private class SortBySizeComparator : Comparator<ModelClass> {
        override fun compare(o1: ModelClass, o2: ModelClass): Int {
            return o2.fileSize.compareTo(o1.fileSize)

        }
    }

    /**
     * Ascending by fileName, using case-sensitive String.compareTo.
     */
    private class SortByAlphabetComparator : Comparator<ModelClass> {
        override fun compare(o1: ModelClass, o2: ModelClass): Int {
            return o1.fileName.compareTo(o2.fileName)
        }
    }

    /**
     * Newest modifiedDate first.
     */
    private class SortByLatestComparator : Comparator<ModelClass> {
        override fun compare(o1: ModelClass, o2: ModelClass): Int {
            return o2.modifiedDate.compareTo(o1.modifiedDate)
        }
    }

    /**
     * Newest fileCreatedDate first.
     */
    private class SortByDateComparator : Comparator<ModelClass> {
        override fun compare(o1: ModelClass, o2: ModelClass): Int {
            return o2.fileCreatedDate.compareTo(o1.fileCreatedDate)
        }
    }
}
