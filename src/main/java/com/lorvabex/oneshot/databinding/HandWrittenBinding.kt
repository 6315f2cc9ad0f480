package com.lorvabex.oneshot.databinding

import android.databinding.DataBindingComponent
import android.databinding.ViewDataBinding
import android.view.View

/**
 * Base of the bindings written by hand: tags the root as bound; no variables or observed fields.
 */
abstract class HandWrittenBinding(bindingComponent: DataBindingComponent?, root: View) : ViewDataBinding(bindingComponent, root, 0) {

    init {
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        return false
    }

    override fun executeBindings() {
    }

    override fun invalidateAll() {
    }

    override fun hasPendingBindings(): Boolean {
        return false
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }
}
