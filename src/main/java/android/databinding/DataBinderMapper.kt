/*
 * Turns an inflated layout's resource id into the binding object for that layout. Each returned
 * binding looks its views up by id as soon as it is built, so the view passed in must already hold
 * the whole inflated layout.
 */
package android.databinding

import android.view.View
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.databinding.ActivitySettingScreenBinding
import com.lorvabex.oneshot.databinding.SettingNotInstalledAppBinding
import com.lorvabex.oneshot.databinding.SettingsViewAdapterBinding

/**
 * Stands in for the mapper the data binding compiler generates: DataBindingUtil asks it for the
 * hand-written binding class of each bound layout.
 */
class DataBinderMapper {

    fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? {
        // Any layout id not listed here gets null, so a caller binding some other layout receives
        // no binding object.
        return when (layoutId) {
            R.layout.activity_setting_screen -> ActivitySettingScreenBinding(bindingComponent, view)
            R.layout.settings_view_adapter -> SettingsViewAdapterBinding(bindingComponent, view)
            R.layout.setting_not_installed_app -> SettingNotInstalledAppBinding(bindingComponent, view)
            else -> null
        }
    }

    fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? {
        return null
    }

    fun getLayoutId(tag: String?): Int {
        return 0
    }

    fun convertBrIdToString(id: Int): String? {
        return null
    }

    companion object {
        @JvmField
        val TARGET_MIN_SDK = 16
    }
}
