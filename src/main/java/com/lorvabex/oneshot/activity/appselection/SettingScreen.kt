/*
 * Lets the user choose which messaging apps to follow, counting an app as installed when a folder
 * with its name sits at the top of external storage. The grid shows an "Installed Apps" header,
 * the installed apps, a "Not Installed Apps" header, then the rest. Adapter callbacks keep the
 * select-all label and the submit button in step with the ticks. Submit saves every app's state to
 * shared preferences off the main thread, marks the screen as seen, then opens AllDriveActivity.
 */
package com.lorvabex.oneshot.activity.appselection

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.alldriveactivity.AllDriveActivity
import com.lorvabex.oneshot.activity.alowpermission.PermissionAllow
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.SpacesItemDecoration
import com.lorvabex.oneshot.activity.appselection.adapter.ModelSetting
import com.lorvabex.oneshot.activity.appselection.adapter.SETTINGTYPE
import com.lorvabex.oneshot.activity.appselection.adapter.SettingsAdapter
import com.lorvabex.oneshot.activity.appselection.adapter.SettingsItemClick
import com.lorvabex.oneshot.activity.base.BaseActivity
import com.lorvabex.oneshot.activity.base.PermissionGrantedCallBacks
import com.lorvabex.oneshot.activity.splshscreen.SplashActivity
import com.lorvabex.oneshot.databinding.ActivitySettingScreenBinding
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SettingScreen : BaseActivity() , SettingsItemClick,PermissionGrantedCallBacks {
 /**
  * Adapter callback for when an item is unticked, so the label's next tap selects everything
  * again.
  */
 override fun checkUnselectedItem() {
     unselected=false
  activitySettingScreenBinding.txtTitleSelect.text="Select all"
 }

 override fun checkSelectedItem() {

  unselected=true
  activitySettingScreenBinding.txtTitleSelect.text="Cancel"

 }

 /**
  * The submit button shows only while at least one app is ticked, so a count of zero hides it.
  */
 override fun selectedItemCount(count: Int) {

  if (count >0)
  {
   activitySettingScreenBinding.btnSubmit.visibility=View.VISIBLE
  }else{
   activitySettingScreenBinding.btnSubmit.visibility=View.GONE
  }

 }

 /**
  * Makes this activity receive the base class's permission results; grantedPermission ignores
  * them.
  */
 override fun permissionCallBacks(): PermissionGrantedCallBacks {
  return this
 }
 override fun grantedPermission() {
 }

 private lateinit var activitySettingScreenBinding: ActivitySettingScreenBinding
 private lateinit var arrayList: ArrayList<ModelSetting>
 lateinit var settingsAdapter: SettingsAdapter
 /**
  * True exactly while the label reads "Cancel"; selectedItems reads it to decide whether the next
  * tap ticks or clears all apps.
  */
 private var unselected=false
 /**
  * The grid has three columns, so a header fills a row and each app takes one cell, three apps to
  * a row.
  */
 val fullSpanSize=3
 val normalSpanSize=1


 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  activitySettingScreenBinding =
          DataBindingUtil.setContentView(this, R.layout.activity_setting_screen)
  activitySettingScreenBinding.txtTitleName.text="Dashboard"

  // The extra names the screen that opened this one and only picks the back icon; a value matching
  // none of the three keeps the layout's icon.
  val bundle: String =intent.getStringExtra(AllDriveActivity.bundleKeyFrom)

  if (bundle.equals(SplashActivity.splashScreen))
  {
   activitySettingScreenBinding.txtBack.setText(R.string.icon_cancel)
  }else if(bundle.equals(AllDriveActivity.allDriveScreen)){
   activitySettingScreenBinding.txtBack.setText(R.string.icon_back)

  }else if (bundle.equals(PermissionAllow.permissonallow)){

   activitySettingScreenBinding.txtBack.setText(R.string.icon_cancel)
  }

  activitySettingScreenBinding.txtTitleSelect.setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View) {

    selectedItems();

   }
  })

  activitySettingScreenBinding.txtBack.setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View) {
    finish()
   }
  })

  // Default preferences must exist before setAdapter reads them, and setAdapter must run before
  // the loop below touches the lateinit adapter.
  createSharedPreference()
  setOnClickListeners()
  setAdapter()

  // Headers and missing apps are skipped, so the label ends as "Cancel" only if every installed
  // app is ticked; with WhatsApp ticked and Telegram not, the loop breaks on Telegram with "Select
  // all".
  for (data  in settingsAdapter.arrayList)
  {

   if (data.isExists)
   {
    if (data.isSelected)
    {
     unselected=true
     activitySettingScreenBinding.txtTitleSelect.text="Cancel"
     continue
    }else{
     unselected=false
      activitySettingScreenBinding.txtTitleSelect.text="Select all"
     break
    }
   }

  }
 }

 private fun selectedItems() {

  if (!unselected) {
   //select item
   //true--> selected when user one of the all checked
   selectAll(true)
   unselected = true
   activitySettingScreenBinding.txtTitleSelect.text = "Cancel"
  } else {
   // unselected item
   // false unselected when user unchnaged and select even one of the items
   selectAll(false)
   unselected = false
   activitySettingScreenBinding.txtTitleSelect.text = "Select all"
  }

 }

 private fun selectAll(isSelectAll :Boolean)
 {

  // Only installed apps change; headers and missing apps keep their state, and the adapter is
  // redrawn after each element.
  for (data in settingsAdapter.arrayList) {
   if (data.isExists) {
    data.isSelected = isSelectAll
   }
   settingsAdapter.notifyDataSetChanged()
  }

 }

 private fun createSharedPreference() {

  // An absent "WhatsApp" key marks a first launch, so all four keys are seeded false just once.
  if (!getSharedPreference().preferenceRef.contains("WhatsApp")) {
   getSharedPreference().setBoolean("WhatsApp", false)
   getSharedPreference().setBoolean("Telegram", false)
   getSharedPreference().setBoolean("SnapChat", false)
   getSharedPreference().setBoolean("WeChat", false)
  }

 }

 private fun setOnClickListeners() {

  activitySettingScreenBinding.btnSubmit.setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View?) {

    navigate()
   }
  })
 }

 private fun navigate() {

  // Preferences are written in the background and the screen change is posted back to the UI
  // thread.
  doAsync {

   // Headers have isExists false, so each also gets a false entry under its header text.
   for (data in settingsAdapter.arrayList)
   {
     if (data.isExists )
     {
      if (data.isSelected) {
       getSharedPreference().setBoolean(data.name, true)
      }else{
       getSharedPreference().setBoolean(data.name, false)
      }
     }else{
      //not installed mobile
      getSharedPreference().setBoolean(data.name, false)
     }

   }

   // addHeader reads this flag to stop ticking the first app by default on later visits.
   if (!getSharedPreference().getBoolean("settingsScreenCalled")) {
    getSharedPreference().setBoolean("settingsScreenCalled", true)
   }

   uiThread {

    //Call AllDrive Activity
    moveToAllDriveActivity()
   }

  }

 }

  fun moveToAllDriveActivity() {
  val intent = Intent(this, AllDriveActivity::class.java)
  startActivity(intent)
  finish()
 }

 private fun setAdapter() {


  val manager=GridLayoutManager(this@SettingScreen,fullSpanSize)
  manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup(){
   override fun getSpanSize(position: Int): Int {

    // Positions index arrayList, which is the same list object the adapter shows once addHeader
    // has reordered it.
    if (arrayList[position].type == SETTINGTYPE.HEADER)
    {
     return fullSpanSize
    }else {
     return normalSpanSize
    }

   }

  })

  activitySettingScreenBinding.recyclerViewSettings.layoutManager = manager
  val largePadding = resources.getDimensionPixelSize(R.dimen.space)
  activitySettingScreenBinding.recyclerViewSettings.addItemDecoration(SpacesItemDecoration(largePadding))

  arrayList = ArrayList()
  // Arguments run colour icon, grey icon, name (also the preference key and folder name), folder
  // found, saved tick, row type and package name.
  arrayList.add(ModelSetting(R.drawable.whatsapp, R.drawable.whatsapp_gray, "WhatsApp", isFolderExists("WhatsApp"), getSharedPreference().getBoolean("WhatsApp"),SETTINGTYPE.ITEM,"com.whatsapp"))
  arrayList.add(ModelSetting(R.drawable.telegram, R.drawable.telegram_gray, "Telegram", isFolderExists("Telegram"), getSharedPreference().getBoolean("Telegram"),SETTINGTYPE.ITEM,"org.telegram.messenger"))
  arrayList.add(ModelSetting(R.drawable.snapchat, R.drawable.snapchat_gray, "SnapChat", isFolderExists("SnapChat"), getSharedPreference().getBoolean("SnapChat"),SETTINGTYPE.ITEM,"com.snapchat.android"))
  arrayList.add(ModelSetting(R.drawable.wechat, R.drawable.wechat_gray, "WeChat", isFolderExists("WeChat"), getSharedPreference().getBoolean("WeChat"),SETTINGTYPE.ITEM,"com.tencent.mm"))

  // Headers go in after the four apps are built and before the adapter gets the list.
  addHeader()
  settingsAdapter = SettingsAdapter(this, this, arrayList)

  activitySettingScreenBinding.recyclerViewSettings.adapter = settingsAdapter

 }

 private fun addHeader() {

  val list = ArrayList<ModelSetting>()
  val header1 = "Installed Apps"
  val header2 = "Not Installed Apps"

  list.add(ModelSetting(0, 0, header1, false, false,SETTINGTYPE.HEADER,"hai"))
  for (data in arrayList) {
   if (data.isExists) {
    list.add(data)
   }
  }

  // A size of one means only the header, so no app was found; the header is dropped and the
  // select-all label hidden.
  if (list.size == 1) {

   //remove first head
   list.removeAt(0)
   activitySettingScreenBinding.txtTitleSelect.visibility=View.GONE
  }
  // On a first visit the first installed app starts ticked; with only a Telegram folder the list
  // is [header, Telegram] and Telegram is ticked.
  if (!getSharedPreference().getBoolean("settingsScreenCalled") && list.size >= 2) {
   //atlest One item checked
   list[1].isSelected = true
  }

  list.add(ModelSetting(0, 0, header2, false, false,SETTINGTYPE.HEADER,"hai"))

  for (data in arrayList) {
   if (!data.isExists) {
    list.add(data)
   }
  }

  // The list is refilled in place, keeping the reference shared with the span lookup and the
  // adapter.
  arrayList.clear()
  arrayList.addAll(list)
 }

 /**
  * Only top-level directories are checked, ignoring case, so a "whatsapp" folder matches
  * "WhatsApp".
  */
 private fun isFolderExists(folderName: String): Boolean {
  val file = Environment.getExternalStorageDirectory()

  if (file.exists()) {
   // A root that cannot be listed gives null and counts as holding no folders.
   for (f in file.listFiles() ?: emptyArray()) {

    if (f.isDirectory()) {
     if (f.getName().equals(folderName, ignoreCase = true)) {
      return true
     }
    }
   }
  }

  // A missing folder also clears that app's saved tick, so setAdapter reads false for it.
  getSharedPreference().setBoolean(folderName, false)
  return false

 }

 /**
  * Booleans sort false before true, so reversing the sorted list puts apps with folders first.
  */
 private fun sortByBoolean() {

  //false--> not exists--> we need to add last
  //true--> exsits--> we neeed to add first

  arrayList.sortWith(Comparator { o1, o2 -> o1.isExists.compareTo(o2.isExists) })


  //  true, true , false, false
  arrayList.reverse()
 }

}
