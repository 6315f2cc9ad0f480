/*
 * Shows a three-page swipeable introduction and then hands over to the permission screen. onCreate
 * sets the layout and initView wires everything. Each page comes from a ModelClassForIntro entry
 * given to IntroAdapter, and the page indicator is bound to the same pager so its dots follow
 * swipes. Both buttons record the "introScreenCalled" flag in shared preferences, start
 * PermissionAllow and finish this activity so it leaves the back stack.
 */
package com.lorvabex.oneshot.activity.intro

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.widget.Button
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.alowpermission.PermissionAllow
import com.lorvabex.oneshot.activity.appselection.SettingScreen
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.base.PermissionGrantedCallBacks
import com.lorvabex.oneshot.activity.intro.adapter.IntroAdapter
import com.rd.PageIndicatorView

class IntroActivity : BaseActivity(), PermissionGrantedCallBacks {

    /**
     * Key and value sent together as an intent extra when leaving for SettingScreen.
     */
    companion object {
        const val introscreen = "IntroActivity"
        const val bundleKeyFrom = "bundleKeyFrom"

    }

    /**
     * Gives BaseActivity this activity as its permission callback receiver.
     */
    override fun permissionCallBacks(): PermissionGrantedCallBacks = this
    private lateinit var view_pager: ViewPager
    lateinit var btn_next: Button
    lateinit var btn_skip: Button

    lateinit var constraint_intro_root: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        initView()
    }

    private fun initView() {
        constraint_intro_root = findViewById(R.id.constraint_intro_root)
        btn_next = findViewById(R.id.btn_next)
        btn_skip = findViewById(R.id.btn_skip)
        btn_skip.setOnClickListener {

            // The flag is saved before the next screen starts.
            getSharedPreference().setBoolean("introScreenCalled", true)
            startActivity(Intent(this@IntroActivity,PermissionAllow::class.java))
            finish()
        }

        // Next does exactly what skip does, so it leaves the intro at once instead of advancing a
        // page.
        btn_next.setOnClickListener {
            getSharedPreference().setBoolean("introScreenCalled", true)
            startActivity(Intent(this@IntroActivity,PermissionAllow::class.java))
            finish()
        }

        view_pager = findViewById(R.id.view_pager)
        val circle_page_indicator = findViewById<PageIndicatorView>(R.id.circle_page_indicator)
        // List order is swipe order, and the list size sets both the page count and the number of
        // dots, three here.
        val arrayList = ArrayList<ModelClassForIntro>()
        arrayList.add(ModelClassForIntro(R.drawable.intro_one, R.string.one_app_that_makes_easy_to_access_all_your_content_of_various_apps, R.color.colorPrimary))
        arrayList.add(ModelClassForIntro(R.drawable.intro_two, R.string.discover_all_your_favourite_content_in_one_place, R.color.folder_color))
        arrayList.add(ModelClassForIntro(R.drawable.intro_three, R.string.customize_your_data_quickly_and_get_organsied_with_every_thing, R.color.red))

        val introAdapter = IntroAdapter(this, arrayList)
        view_pager.adapter = introAdapter
        // Binds the dots to the pager so they track the current page.
        circle_page_indicator.setViewPager(view_pager)
        // Turning clipping off lets neighbouring pages draw into the pager's padding.
        view_pager.clipToPadding = false
        // getDimension returns pixels as a float, and toInt truncates them, so 5.75 becomes 5.
        view_pager.pageMargin = resources.getDimension(R.dimen._5dp).toInt()
    }

    /**
     * An alternative exit: it sets the same flag, then opens SettingScreen with bundleKeyFrom set
     * to introscreen.
     */
    private fun callSettingScreen() {
        getSharedPreference().setBoolean("introScreenCalled", true)
        val intent = Intent(this@IntroActivity, SettingScreen::class.java)
        intent.putExtra(bundleKeyFrom, introscreen)
        startActivity(intent)
        finish()

    }

    override fun grantedPermission() {

    }
}
