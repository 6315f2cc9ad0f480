/*
 * Feeds a RecyclerView from one shared list of ModelClass entries, in which date header rows
 * (fileType DATE) may sit among image, video, GIF, audio and document rows, and lets the user pick
 * rows in a selection mode. getItemViewType turns each entry's type into an integer code,
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder hands the row to its
 * holder's onBind, loading thumbnails through Glide for image, video and GIF rows. Selection state
 * lives in each entry's isSelected flag and in the adapter-wide isLongClick flag. A long press
 * turns the mode on; after that, taps toggle rows, and a header tap selects or clears a whole day.
 * Each change is reported to adapterClick through getSelectedCount. Rows and headers are matched
 * by formatting fileCreatedDate with one day pattern, and a header's flag is kept equal to whether
 * all files of its day are selected.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.models.ModelClass
import com.lorvabex.oneshot.models.TYPE
import com.lorvabex.oneshot.widgets.LRTextView
import com.lorvabex.oneshot.widgets.RoundishImageView

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.log10
import kotlin.math.pow

/**
 * arrayList is read and changed in place: the holders flip isSelected on its entries, and the
 * count and date helpers scan it in full on each change. type is the category for the whole
 * screen, not for a single row; only VideoViewHolder reads it, to decide on the play marker.
 */
class ImageAdapterByDate(private val context: Context, private val adapterClick: AdapterClick, val arrayList: ArrayList<ModelClass>, val type: TYPE) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Selection mode flag shared by every holder. The first long press on any file row sets it to
     * true. While it is true, a tap toggles selection instead of calling adapterClick.itemClicked,
     * and header rows show their Select all/Cancel label. Nothing in this adapter sets it back to
     * false.
     */
    var isLongClick: Boolean = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type comes from getItemViewType, so each branch casts to the holder class that
        // onCreateViewHolder made for the same code. A code of -1, for a null or unlisted type,
        // matches no branch here, so such a row is created as an image holder but not bound.
        val itemType = holder.itemViewType
        when {
            itemType == getViewType(TYPE.DATE) -> {
                (holder as DateViewHolder).onBind(position)
            }

            itemType == getViewType(TYPE.IMAGE) -> {
                val holderNew = holder as ImageViewHolder
                holderNew.onBind(position)
                // Glide is asked to load only when the file exists on disk; otherwise no load
                // starts for this row. thumbnail(0.025f) first shows a copy at 2.5% of full size
                // while the full image loads, and CenterCrop fills the cell.
                if (File(arrayList[position].filePath).exists()) {
                    val options = RequestOptions().transforms(CenterCrop())
                    options.placeholder(R.drawable.placeholder_image)
                    Glide.with(context).applyDefaultRequestOptions(options).load(arrayList[position].filePath).thumbnail(0.025f).into(holderNew.imageView)
                }
            }
            itemType == getViewType(TYPE.VIDEO) -> {
                // Here Glide loads a still frame of the local video file as the thumbnail, and the
                // video placeholder shows until it arrives; onBind runs after the load is started.
                val holderNew = holder as VideoViewHolder
                if (File(arrayList[position].filePath).exists()) {
                    val options = RequestOptions().transforms(CenterCrop())
                    options.placeholder(R.drawable.video_placeholder)
                    Glide.with(context).applyDefaultRequestOptions(options).load(arrayList[position].filePath).thumbnail(0.025f).
                            into(holderNew.imageView)
                }
                holderNew.onBind(position)
            }

            itemType == getViewType(TYPE.GIF) -> {
                // GIF rows reuse VideoViewHolder with their own layout. asBitmap makes Glide
                // decode a single still frame, so the cell shows a static picture rather than
                // playing the GIF.
                val holderNew = holder as VideoViewHolder
                if (File(arrayList[position].filePath).exists()) {
                    val options = RequestOptions().transforms(CenterCrop())
                    options.placeholder(R.drawable.video_placeholder)
                    Glide.with(context).applyDefaultRequestOptions(options).asBitmap().load(arrayList[position].filePath).thumbnail(0.025f).into(holderNew.imageView)
                }
                holderNew.onBind(position)
            }

            itemType == getViewType(TYPE.AUDIO) -> {
                val holderNew = holder as AudioViewHolder
                // Audio and document rows show the file name as text instead of a thumbnail; their
                // icon glyph is set in the holder's onBind.
                holderNew.txtAudioName.text = arrayList[position].fileName
                holderNew.onBind(position)
            }
            itemType == getViewType(TYPE.DOCUMENT) -> {
                val holderNew = holder as PdfViewHolder
                holderNew.txtAudioName.text = arrayList[position].fileName
                holderNew.onBind(position)
            }
        }

    }

    /**
     * Each code from getViewType picks a layout. Audio and document rows share view_for_audio and
     * differ only in the icon text and color their holders set. GIF rows get their own layout but
     * the video holder class. Any other code, such as -1, falls back to the image layout and
     * holder, and detachViewHolder's else branch casts to match that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when {
            viewType == getViewType(TYPE.DATE) -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_for_date, parent, false)
                return DateViewHolder(view)
            }

            viewType == getViewType(TYPE.IMAGE) -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_for_images, parent, false)
                return ImageViewHolder(view)
            }
            viewType == getViewType(TYPE.VIDEO) -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_for_videos, parent, false)
                return VideoViewHolder(view)
            }

            viewType == getViewType(TYPE.GIF) -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_for_gif, parent, false)
                return VideoViewHolder(view)
            }
            viewType == getViewType(TYPE.AUDIO) -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_for_audio, parent, false)
                return AudioViewHolder(view)
            }
            viewType == getViewType(TYPE.DOCUMENT) -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_for_audio, parent, false)
                return PdfViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_for_images, parent, false)
                return ImageViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Picks the unit as the integer part of the base-1024 logarithm of the size, then divides by
     * 1024 to that power and prints up to two decimals with digit grouping. For example, 1536
     * gives a log of about 1.06, so 1 group; 1536 / 1024 = 1.5 gives "1.5 KB". 1023 gives 0 groups
     * and "1,023 B". Zero or negative sizes return "0B" with no space. The decimal and grouping
     * marks follow the default locale.
     */
    private fun getSize(size: Long): String {
        if (size <= 0) {
            return "0B"
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.##").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * Call this after a file row's isSelected has changed. If the list holds at least one header
     * row, it sets the header for that row's day to selected exactly when every file row of that
     * day is selected, so the header label reads Cancel or Select all to match. In a list without
     * headers it does nothing.
     */
    fun checkItIsDateSort(modelClass: ModelClass) {
        // Date header rows are only present when the list is grouped by date
        var isSortByDate = false
        for (mc in arrayList) {
            if (mc.fileType === TYPE.DATE) {
                isSortByDate = true
                break
            }
        }
        if (isSortByDate) {
            // The day key is the entry's fileCreatedDate run through
            // getFormattedDateFromTimestamp, the same key used for header rows. The key is
            // computed again for each call below.
            if (checkAllItemsIsCheckedInParticularDate(getFormattedDateFromTimestamp(modelClass.fileCreatedDate))) {
                changeSelectedStatus(getFormattedDateFromTimestamp(modelClass.fileCreatedDate), true)
            } else {
                changeSelectedStatus(getFormattedDateFromTimestamp(modelClass.fileCreatedDate), false)
            }
        }
    }

    /**
     * Changes only the first header whose day key equals date, then stops scanning.
     * notifyDataSetChanged runs only when the flag really changes, so a toggle that leaves the
     * header's state as it was causes no full rebind.
     */
    private fun changeSelectedStatus(date: String, isCheck: Boolean) {
        for (mc in arrayList) {
            if (mc.fileType === TYPE.DATE) {
                if (getFormattedDateFromTimestamp(mc.fileCreatedDate) == date) {
                    if (mc.isSelected != isCheck) {
                        mc.isSelected = isCheck
                        notifyDataSetChanged()
                    }
                    break
                }
            }
        }

    }

    /**
     * Sets isSelected on every entry of that day, including the header row itself, because its key
     * matches too. It then rebinds the whole list so check marks and the header label refresh. If
     * no rows match, only the rebind happens.
     */
    fun checkAllItemsInParticularDate(date: String, isCheck: Boolean) {
        for (mc in arrayList) {
            if (getFormattedDateFromTimestamp(mc.fileCreatedDate) == date) {
                mc.isSelected = isCheck
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Looks only at file rows of the given day and returns false at the first unselected one. A
     * day with no file rows returns true, so its header would be marked selected.
     */
    private fun checkAllItemsIsCheckedInParticularDate(date: String): Boolean {
        for (mc in arrayList) {
            if (mc.fileType != TYPE.DATE) {
                if (getFormattedDateFromTimestamp(mc.fileCreatedDate) == date) {
                    if (!mc.isSelected) {
                        return false
                    }
                }
            }
        }
        return true
    }


    /**
     * Formats with the pattern "MMM d, yyyy" in the default locale and time zone, so grouping
     * follows the local calendar day. A morning and a late-evening timestamp on the same local day
     * give the same string. A new SimpleDateFormat is built on every call, and the list scans call
     * this once per entry.
     */
    @SuppressLint("SimpleDateFormat")
    fun getFormattedDateFromTimestamp(timestampInMilliSeconds: Long): String {
        val date = Date()
        date.time = timestampInMilliSeconds
        return SimpleDateFormat("MMM d, yyyy").format(date)
    }

    /**
     * Holds the badge animation most recently started by any holder. stopAnimation cancels only
     * this one, so an earlier animation started on another row cannot be reached through this
     * field.
     */
    var selectedCountAnimation: Animation? = null
    /**
     * Cancels the last started badge animation and hides the given badge; the image holder calls
     * it when a long press deselects its row.
     */
    private fun stopAnimation(textView: LRTextView) {
        if (selectedCountAnimation != null) {
            selectedCountAnimation!!.cancel()
        }
        textView.visibility = View.GONE
    }

    /**
     * Shows the badge with the given count and plays the selection animation on it. Each call
     * replaces selectedCountAnimation.
     */
    private fun startAnimation(textView: LRTextView, count: Int) {
        textView.visibility = View.VISIBLE
        // count is the value returned by getSelectedCount, which counts file rows only, so header
        // rows never add to the badge number.
        textView.text = "" + count
        selectedCountAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_selected_item_text)
        // All three callbacks are empty. The badge stays visible after the animation ends until a
        // bind or a detach hides it again.
        selectedCountAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        textView.startAnimation(selectedCountAnimation)
    }

    /**
     * Counts selected entries two ways: all of them, and file rows only. Both totals go to
     * adapterClick.updateSelectedCount, and the file-only total is returned. For example, a
     * selected header plus its three selected files reports (4, 3) and returns 3. Holders call
     * this after every selection change, often twice per tap, because startAnimation's count
     * argument also comes from here.
     */
    fun getSelectedCount(): Int {
        var selectedCount = 0
        var selectedFileCount = 0
        for (mc in arrayList) {
            if (mc.isSelected) {
                selectedCount++
                if (mc.fileType != TYPE.DATE) {
                    selectedFileCount++
                }
            }
        }
        adapterClick.updateSelectedCount(selectedCount, selectedFileCount)
        return selectedFileCount
    }


    /**
     * RecyclerView asks for this per position. The code returned is the one onCreateViewHolder,
     * onBindViewHolder and detachViewHolder all switch on.
     */
    override fun getItemViewType(position: Int): Int {
        return getViewType(arrayList[position].fileType)
    }

    /**
     * Stable view-type codes. detachViewHolder switches on these same raw numbers, so both must
     * change together.
     */
    private fun getViewType(fileType: TYPE?): Int {
        // These codes must stay unique per type. A null fileType or any type not listed falls
        // through and yields -1.
        when (fileType) {
            TYPE.IMAGE -> return 0
            TYPE.VIDEO -> return 1
            TYPE.AUDIO -> return 2
            TYPE.DOCUMENT -> return 3
            TYPE.GIF -> return 4
            TYPE.DATE -> return 5
            else -> {}
        }
        return -1
    }

    /**
     * Clears isSelected on every entry, headers included, and rebinds, but only while selection
     * mode is on. It leaves isLongClick set to true.
     */
    fun clearAllSelectedItems() {
        if (isLongClick) {
            for (mc in arrayList) {
                mc.isSelected = false
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Lets each holder reset its row before the view leaves the window. The file holders hide
     * their count badge, so a recycled view does not come back showing an old count.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachViewHolder(holder, holder.itemViewType)
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * The raw codes match getViewType: 0 is image, 1 video, 2 audio, 3 document, 4 GIF (a video
     * holder) and 5 header. Any other code is cast to ImageViewHolder, in line with
     * onCreateViewHolder's fallback.
     */
    private fun detachViewHolder(holder: RecyclerView.ViewHolder?, itemType: Int?) {
        when (itemType) {
            0 -> {
                (holder as ImageViewHolder).viewDetached()
            }

            1 -> {
                (holder as VideoViewHolder).viewDetached()
            }

            2 -> {
                (holder as AudioViewHolder).viewDetached()
            }

            3 -> {
                (holder as PdfViewHolder).viewDetached()
            }

            4 -> {
                (holder as VideoViewHolder).viewDetached()
            }

            5 -> {
                (holder as DateViewHolder).viewDetached()
            }

            else -> {
                (holder as ImageViewHolder).viewDetached()
            }
        }
    }

    fun showSelectAll(show: Boolean) {
        for (mc in arrayList) {
            if (mc.fileType == TYPE.DATE) {
                mc.fileName = "true"
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Holder for image rows. Its views are looked up once in init, and onBind then applies state
     * and listeners for the entry at the bound position.
     */
    inner class ImageViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view_image_bottom: View
        val txt_image_info: LRTextView
        val txt_image_size: LRTextView
        val group_information: Group
        val imageView: RoundishImageView
        private val txt_selected_count: LRTextView
        private val groupChecked: Group

        init {
            view_image_bottom = itemView.findViewById(R.id.view_image_bottom)
            txt_image_info = itemView.findViewById(R.id.txt_image_info)
            txt_image_size = itemView.findViewById(R.id.txt_image_size)
            group_information = itemView.findViewById(R.id.group_information)
            imageView = itemView.findViewById(R.id.img)
            txt_selected_count = itemView.findViewById(R.id.txt_selected_count)
            groupChecked = itemView.findViewById(R.id.group_checked)
        }

        /**
         * Runs on every bind, including each full rebind from notifyDataSetChanged, and attaches
         * fresh listeners that read arrayList at this position. The selected flag chooses between
         * the check group and the info group. The count badge is always hidden here and only
         * appears while a row is being selected.
         */
        fun onBind(position: Int) {
            imageView.cornerRadius = 10
            imageView.setRoundedCorners(RoundishImageView.CORNER_ALL)
            if (arrayList[position].isSelected) {
                groupChecked.visibility = View.VISIBLE
                txt_selected_count.visibility = View.GONE
                group_information.visibility = View.GONE
            } else {
                groupChecked.visibility = View.GONE
                txt_selected_count.visibility = View.GONE
                group_information.visibility = View.VISIBLE
            }
            // The size label is the human-readable form from getSize, for example "1.5 KB".
            txt_image_size.text = getSize(arrayList[position].fileSize)
            // The info label and the bottom strip both trigger the same info action. Each passes
            // the label as the anchor view, together with the whole row and its entry.
            txt_image_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            view_image_bottom.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // In selection mode a tap toggles this row; outside that mode the tap opens
                    // the entry through itemClicked.
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            txt_selected_count.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            arrayList[position].isSelected = false
                        } else {
                            // To select, the host animates the row from its top and left offsets
                            // and the check group replaces the info group. The flag is set before
                            // startAnimation, so the badge count already includes this row.
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            group_information.visibility = View.GONE
                            arrayList[position].isSelected = true
                            startAnimation(txt_selected_count, getSelectedCount())
                        }
                        // After either toggle, the day header is brought in line with its files,
                        // which may rebind the whole list, and then the final counts are reported
                        // to the host.
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()
                    } else {
                        adapterClick.itemClicked(arrayList[position])
                    }

                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    // A long press while already in selection mode toggles like a tap; when it
                    // deselects, it also stops the badge animation and hides the badge.
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            stopAnimation(txt_selected_count)
                            arrayList[position].isSelected = false
                        } else {
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            group_information.visibility = View.GONE
                            arrayList[position].isSelected = true
                        }
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()
                    } else {
                        // First long press: turns selection mode on for every holder and tells the
                        // host, then selects this row and updates its day header. After that it
                        // shows the badge with the file count and asks the host for its delete and
                        // move controls. showSelectAll ends with a full rebind, so header rows
                        // redraw with their label visible.
                        isLongClick = true
                        adapterClick.isLongClicked(true)
                        adapterClick.animateView(itemView, itemView.top, itemView.left)
                        groupChecked.visibility = View.VISIBLE
                        group_information.visibility = View.GONE
                        arrayList[position].isSelected = true
                        checkItIsDateSort(arrayList[position])
                        startAnimation(txt_selected_count, getSelectedCount())
                        adapterClick.showDeleteAndMove(true)
                        showSelectAll(false)
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true
                }
            })


        }

        /**
         * Reached through detachViewHolder when the row leaves the window; hides the badge so a
         * reused view starts clean.
         */
        fun viewDetached() {
            txt_selected_count.visibility = View.GONE
        }
    }

    /**
     * Holder for a day header row. Its entry's isSelected means every file of that day is
     * selected, and its label offers Cancel or Select all to match.
     */
    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txt_created_date: LRTextView
        private val txt_created_date_checked: LRTextView

        init {
            txt_created_date = itemView.findViewById(R.id.txt_created_date)
            txt_created_date_checked = itemView.findViewById(R.id.txt_created_date_checked)
        }

        fun onBind(position: Int) {
            // The Select all/Cancel label shows only in selection mode, so headers bound before
            // the first long press show just the date until the next rebind.
            if (isLongClick) {
                txt_created_date_checked.visibility = View.VISIBLE
            } else {
                txt_created_date_checked.visibility = View.GONE
            }
            if (arrayList[position].isSelected) {
                txt_created_date_checked.text = "Cancel"
            } else {
                txt_created_date_checked.text = "Select all"
            }
            // The header shows its own fileCreatedDate in the same day format that file rows use
            // as their grouping key.
            txt_created_date.text = getFormattedDateFromTimestamp(arrayList[position].fileCreatedDate)
            // Taps on a header do nothing outside selection mode. Inside it, they flip the header
            // and apply the new state to every entry of that day, then report the counts.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            arrayList[position].isSelected = false
                            txt_created_date_checked.text = "Select all"
                            // Only the clearing path calls updateSelectAllStatus(false); selecting
                            // a whole day does not call that callback.
                            checkAllItemsInParticularDate(getFormattedDateFromTimestamp(arrayList[position].fileCreatedDate), false)
                            adapterClick.updateSelectAllStatus(false)
                        } else {
                            arrayList[position].isSelected = true
                            txt_created_date_checked.text = "Cancel"
                            checkAllItemsInParticularDate(getFormattedDateFromTimestamp(arrayList[position].fileCreatedDate), true)
                        }
                        getSelectedCount()
                    }
                }
            })

        }

        fun viewDetached() {

        }
    }

    /**
     * Holder for both video and GIF rows, so view_for_videos and view_for_gif must both provide
     * every id looked up here, including img_video and txt_gif_or_play.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val group_information: Group
        val txt_gif_or_play: LRTextView
        val view_image_bottom: View
        val txt_image_info: LRTextView
        val txt_image_size: LRTextView
        val imageView: RoundishImageView
        private val txt_selected_count: LRTextView
        private val groupChecked: Group

        init {
            group_information = itemView.findViewById(R.id.group_information)
            txt_gif_or_play = itemView.findViewById(R.id.txt_gif_or_play)
            view_image_bottom = itemView.findViewById(R.id.view_image_bottom)
            txt_image_info = itemView.findViewById(R.id.txt_image_info)
            txt_image_size = itemView.findViewById(R.id.txt_image_size)
            imageView = itemView.findViewById(R.id.img_video)
            txt_selected_count = itemView.findViewById(R.id.txt_selected_count)
            groupChecked = itemView.findViewById(R.id.group_checked)
        }

        /**
         * Follows the same selection flow as the image holder. The txt_gif_or_play marker is
         * hidden when the adapter's type is GIF, judged for the whole list rather than by this
         * row's own fileType.
         */
        fun onBind(position: Int) {
            imageView.cornerRadius = 10
            imageView.setRoundedCorners(RoundishImageView.CORNER_ALL)
            txt_selected_count.visibility = View.GONE
            txt_image_size.text = getSize(arrayList[position].fileSize)
            txt_image_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            if (type == TYPE.GIF) {
                txt_gif_or_play.visibility = View.GONE
            } else {
                txt_gif_or_play.visibility = View.VISIBLE
            }
            view_image_bottom.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            // The bound state comes only from the entry's flag, so rows selected through a header
            // tap show their check marks after the rebind that checkAllItemsInParticularDate
            // triggers.
            if (arrayList[position].isSelected) {
                groupChecked.visibility = View.VISIBLE
                group_information.visibility = View.GONE
            } else {
                groupChecked.visibility = View.GONE
                group_information.visibility = View.VISIBLE
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            arrayList[position].isSelected = false
                        } else {
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            arrayList[position].isSelected = true
                            group_information.visibility = View.GONE
                            // startAnimation runs after isSelected is set, so the badge count
                            // includes this row.
                            startAnimation(txt_selected_count, getSelectedCount())
                        }
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()

                    } else {
                        adapterClick.itemClicked(arrayList[position])
                    }
                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    // A long press in selection mode toggles this row the same way a tap does,
                    // then syncs the day header and counts.
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            arrayList[position].isSelected = false
                        } else {
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            arrayList[position].isSelected = true
                            group_information.visibility = View.GONE
                            startAnimation(txt_selected_count, getSelectedCount())
                        }
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()

                    } else {
                        // First long press enters selection mode in the same order of steps as the
                        // image holder, ending with a full rebind through showSelectAll.
                        isLongClick = true
                        adapterClick.isLongClicked(true)
                        adapterClick.animateView(itemView, itemView.top, itemView.left)
                        groupChecked.visibility = View.VISIBLE
                        group_information.visibility = View.GONE
                        arrayList[position].isSelected = true
                        checkItIsDateSort(arrayList[position])
                        startAnimation(txt_selected_count, getSelectedCount())
                        adapterClick.showDeleteAndMove(true)
                        showSelectAll(false)
                    }
                    return true
                }
            })

        }

        /**
         * Hides the badge when the row leaves the window.
         */
        fun viewDetached() {
            txt_selected_count.visibility = View.GONE
        }
    }

    /**
     * Holder for audio rows, inflated from view_for_audio. img_audio is a text view that shows an
     * icon glyph taken from a string resource, not a bitmap.
     */
    inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val group_information: Group
        val view_image_bottom: View
        val txt_image_info: LRTextView
        val txt_image_size: LRTextView
        val img_audio: LRTextView
        val txtAudioName: TextView
        val txt_selected_count: LRTextView
        val groupChecked: Group

        init {
            group_information = itemView.findViewById(R.id.group_information)
            view_image_bottom = itemView.findViewById(R.id.view_image_bottom)
            txt_image_info = itemView.findViewById(R.id.txt_image_info)
            txt_image_size = itemView.findViewById(R.id.txt_image_size)
            img_audio = itemView.findViewById(R.id.img_audio)
            txtAudioName = itemView.findViewById(R.id.txt_audio_name)
            txt_selected_count = itemView.findViewById(R.id.txt_selected_count)
            groupChecked = itemView.findViewById(R.id.group_checked)
        }

        /**
         * Sets the audio glyph in blue; PdfViewHolder uses the same layout with the PDF glyph in
         * red. The selection flow matches the other file holders.
         */
        fun onBind(position: Int) {

            img_audio.text = context.getString(R.string.icon_audio)
            img_audio.setTextColor(ContextCompat.getColor(context, R.color.blue))
            txt_selected_count.visibility = View.GONE
            txt_image_size.text = getSize(arrayList[position].fileSize)
            txt_image_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            view_image_bottom.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            if (arrayList[position].isSelected) {
                groupChecked.visibility = View.VISIBLE
                group_information.visibility = View.GONE
            } else {
                groupChecked.visibility = View.GONE
                group_information.visibility = View.VISIBLE
            }
            // In selection mode a tap toggles this row, syncs the day header and reports counts;
            // outside it the entry opens through itemClicked.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            arrayList[position].isSelected = false
                        } else {
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            group_information.visibility = View.GONE
                            arrayList[position].isSelected = true
                            checkItIsDateSort(arrayList[position])
                            startAnimation(txt_selected_count, getSelectedCount())
                        }
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()
                    } else {
                        adapterClick.itemClicked(arrayList[position])
                    }

                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            arrayList[position].isSelected = false
                        } else {
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            group_information.visibility = View.GONE
                            arrayList[position].isSelected = true
                            startAnimation(txt_selected_count, getSelectedCount())
                        }
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()
                    } else {
                        // First long press enters selection mode, selects this row, shows the
                        // badge and asks the host for the delete and move controls.
                        isLongClick = true
                        adapterClick.isLongClicked(true)
                        adapterClick.animateView(itemView, itemView.top, itemView.left)
                        groupChecked.visibility = View.VISIBLE
                        group_information.visibility = View.GONE
                        arrayList[position].isSelected = true
                        checkItIsDateSort(arrayList[position])
                        startAnimation(txt_selected_count, getSelectedCount())
                        adapterClick.showDeleteAndMove(true)
                        showSelectAll(false)

                    }
                    return true
                }
            })

        }

        /**
         * Hides the badge when the row leaves the window.
         */
        fun viewDetached() {
            txt_selected_count.visibility = View.GONE
        }
    }

    /**
     * Holder for document rows. It uses the same layout and ids as AudioViewHolder and differs
     * only by the glyph and color set in onBind.
     */
    inner class PdfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val group_information: Group
        val view_image_bottom: View
        val txt_image_info: LRTextView
        val txt_image_size: LRTextView
        val img_audio: LRTextView
        val txtAudioName: TextView
        val txt_selected_count: LRTextView
        val groupChecked: Group

        init {
            group_information = itemView.findViewById(R.id.group_information)
            view_image_bottom = itemView.findViewById(R.id.view_image_bottom)
            txt_image_info = itemView.findViewById(R.id.txt_image_info)
            txt_image_size = itemView.findViewById(R.id.txt_image_size)
            img_audio = itemView.findViewById(R.id.img_audio)
            txtAudioName = itemView.findViewById(R.id.txt_audio_name)
            txt_selected_count = itemView.findViewById(R.id.txt_selected_count)
            groupChecked = itemView.findViewById(R.id.group_checked)
        }

        /**
         * Binding mirrors AudioViewHolder.onBind except for the PDF glyph and the red color.
         */
        fun onBind(position: Int) {

            img_audio.text = context.getString(R.string.icon_pdf)
            img_audio.setTextColor(ContextCompat.getColor(context, R.color.red))
            txt_selected_count.visibility = View.GONE
            txt_image_size.text = getSize(arrayList[position].fileSize)
            txt_image_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            view_image_bottom.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    adapterClick.infoClicked(txt_image_info, itemView, arrayList[position])
                }
            })
            if (arrayList[position].isSelected) {
                groupChecked.visibility = View.VISIBLE
                group_information.visibility = View.GONE
            } else {
                groupChecked.visibility = View.GONE
                group_information.visibility = View.VISIBLE
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // In selection mode a tap toggles this row and then brings its day header and
                    // the counts up to date; outside that mode the entry opens.
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            arrayList[position].isSelected = false
                            checkItIsDateSort(arrayList[position])
                        } else {
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            group_information.visibility = View.GONE
                            arrayList[position].isSelected = true
                            checkItIsDateSort(arrayList[position])
                            startAnimation(txt_selected_count, getSelectedCount())
                        }
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()
                    } else {
                        adapterClick.itemClicked(arrayList[position])
                    }

                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    // A long press in selection mode toggles like a tap; the first long press
                    // enters the mode instead.
                    if (isLongClick) {
                        if (arrayList[position].isSelected) {
                            groupChecked.visibility = View.GONE
                            group_information.visibility = View.VISIBLE
                            arrayList[position].isSelected = false
                        } else {
                            adapterClick.animateView(itemView, itemView.top, itemView.left)
                            groupChecked.visibility = View.VISIBLE
                            group_information.visibility = View.GONE
                            arrayList[position].isSelected = true
                            startAnimation(txt_selected_count, getSelectedCount())
                        }
                        checkItIsDateSort(arrayList[position])
                        getSelectedCount()
                    } else {
                        // First long press turns selection mode on, selects this row, shows the
                        // badge, asks for the delete and move controls, syncs the header, and ends
                        // with a full rebind.
                        isLongClick = true
                        adapterClick.isLongClicked(true)
                        adapterClick.animateView(itemView, itemView.top, itemView.left)
                        groupChecked.visibility = View.VISIBLE
                        group_information.visibility = View.GONE
                        arrayList[position].isSelected = true
                        startAnimation(txt_selected_count, getSelectedCount())
                        adapterClick.showDeleteAndMove(true)
                        checkItIsDateSort(arrayList[position])
                        showSelectAll(false)

                    }
                    return true
                }
            })

        }

        /**
         * Hides the badge when the row leaves the window.
         */
        fun viewDetached() {
            txt_selected_count.visibility = View.GONE
        }
    }


}
