/*
 * Binds a list of MoveModel rows into RecyclerView items inflated from view_for_move, and forwards
 * taps to a MoveClick. For each row, onBindViewHolder first sets the divider and blur visibility.
 * It then chooses between an image thumbnail and a text glyph by TYPE, and last calls the holder's
 * onBind to fill the name and caption. The inner holder reads the adapter's arrayList directly, so
 * replacing arrayList changes what later binds show.
 */
package com.lorvabex.oneshot.activity.move.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.move.model.MoveModel
import com.lorvabex.oneshot.models.TYPE
import com.lorvabex.oneshot.widgets.LRTextView

/**
 * arrayList drives item count, binding and clicks; because it is a var, callers can swap it and
 * must then notify the adapter.
 */
class MoveAdapter(val context: Context, var arrayList: ArrayList<MoveModel>, val moveClick: MoveClick) :
    RecyclerView.Adapter<MoveAdapter.MoveViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoveViewHolder {
        return MoveViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_for_move, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: MoveViewHolder, position: Int) {

        // Only the last row hides its bottom divider; INVISIBLE keeps the divider's space in the
        // layout.
        if (position == arrayList.size - 1) {
            holder.view_move_bottom.visibility = View.INVISIBLE
        } else {
            holder.view_move_bottom.visibility = View.VISIBLE
        }

        // Only folders skip the blur overlay; every other type, NOT_SPECIFIED included, gets it.
        if (arrayList[position].type == TYPE.FOLDER) {
            holder.view_blur.visibility = View.GONE
        } else {
            holder.view_blur.visibility = View.VISIBLE
        }

        // These four types use the ImageView; AUDIO, DOCUMENT and any other type fall to the text
        // glyph branch below.
        if (arrayList[position].type == TYPE.FOLDER || arrayList[position].type == TYPE.IMAGE || arrayList[position].type == TYPE.VIDEO || arrayList[position].type == TYPE.NOT_SPECIFIED
        ) {
            holder.img_thumbnail.visibility = View.VISIBLE
            holder.txt_file_icon.visibility = View.GONE
            // A recycled holder may still have an image load pending from its last row.
            Glide.with(context).clear(holder.img_thumbnail)

            if (arrayList[position].type == TYPE.FOLDER) {
                holder.img_thumbnail.setImageResource(R.drawable.folder)
            } else if (arrayList[position].type == TYPE.IMAGE || arrayList[position].type == TYPE.VIDEO) {
                // CenterCrop scales and crops the image to fill the view; thumbnail(0.1f) shows a
                // copy at a tenth of the size while the full load runs.
                val options = RequestOptions().transforms(CenterCrop())
                Glide.with(context).applyDefaultRequestOptions(options).load(arrayList[position].filePath).thumbnail(0.1f).into(holder.img_thumbnail)
            } else {
                // NOT_SPECIFIED gets a plain grey fill instead of a loaded image.
                holder.img_thumbnail.setImageResource(R.color.grey)
            }

        } else {
            // INVISIBLE rather than GONE keeps the thumbnail's space in the layout.
            holder.img_thumbnail.visibility = View.INVISIBLE
            holder.txt_file_icon.visibility = View.VISIBLE

            // Each branch sets text and colour together, so a recycled row gets both replaced.
            if (arrayList[position].type == TYPE.AUDIO) {
                holder.txt_file_icon.text = context.getString(R.string.icon_audio)
                holder.txt_file_icon.setTextColor(ContextCompat.getColor(context, R.color.blue))

            } else if (arrayList[position].type == TYPE.DOCUMENT) {
                holder.txt_file_icon.text = context.getString(R.string.icon_pdf)
                holder.txt_file_icon.setTextColor(ContextCompat.getColor(context, R.color.red))
            }
        }
        holder.onBind(position)
        // A new listener is set on every bind, replacing the previous row's; the click reads
        // arrayList at this bound position.
        holder.itemView.setOnClickListener {

            moveClick.itemClicked(arrayList[position])
        }
    }

    /**
     * Inner, so onBind can read the adapter's arrayList; views are looked up once per holder and
     * reused across binds.
     */
    inner class MoveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val view_blur: View = itemView.findViewById(R.id.view_blur)
        val img_thumbnail: ImageView = itemView.findViewById(R.id.img_thumbnail)
        val txt_file_icon: LRTextView = itemView.findViewById(R.id.txt_file_icon)
        val txt_file_name: LRTextView = itemView.findViewById(R.id.txt_file_name)
        val txt_items_count_or_size: LRTextView = itemView.findViewById(R.id.txt_items_count_or_size)
        val view_move_bottom: View = itemView.findViewById(R.id.view_move_bottom)

        /**
         * Fills only the text fields; visibility and icons are already set by onBindViewHolder.
         */
        fun onBind(position: Int) {


            txt_file_name.text = arrayList[position].fileName
            txt_items_count_or_size.text = arrayList[position].countOrSize

        }


    }

}
