/*
 * Supplies the intro ViewPager with one inflated page per ModelClassForIntro entry. The pager
 * calls instantiateItem to build and attach a page, and it keeps the returned view itself as that
 * page's key. isViewFromObject matches views to keys on that basis. destroyItem detaches the page
 * when the pager drops it.
 */
package com.lorvabex.oneshot.activity.intro.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.intro.ModelClassForIntro
import com.lorvabex.oneshot.widgets.LRTextView

class IntroAdapter(val context: Context, val arrayList: ArrayList<ModelClassForIntro>) : PagerAdapter() {
    override fun isViewFromObject(view: View, item: Any): Boolean {

        // The key is the page view itself, so a view belongs to a key only when they are equal.
        return view == item as View
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Passing false leaves attaching to the addView below and returns the page view rather
        // than the container.
        val mlayout = LayoutInflater.from(context).inflate(R.layout.page_layout, container, false)
        val imageview : ImageView = mlayout.findViewById(R.id.img_intro)
        val textView : LRTextView = mlayout.findViewById(R.id.txt_description)

        // position indexes the list directly, so it must lie in 0 until getCount().
        Glide.with(context).load(context.resources.getDrawable(arrayList.get(position).imageId)).into(imageview)
        textView.setText(context.resources.getString(arrayList.get(position).textId))
        container.addView(mlayout)
        return mlayout

    }

    override fun destroyItem(parent: ViewGroup, position: Int, item: Any) {
        parent.removeView(item as View)
    }
}
