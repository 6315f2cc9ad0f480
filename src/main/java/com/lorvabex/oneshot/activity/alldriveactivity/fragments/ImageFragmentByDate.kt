package com.lorvabex.oneshot.activity.alldriveactivity.fragments

import android.animation.Animator
import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.widget.CompoundButton
import com.lorvabex.oneshot.models.ModelClass
import java.util.Comparator

class ImageFragmentByDate {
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

        /**
         * The removal is posted to this thread's looper, so it runs after the callback returns
         * rather than while the animator is still dispatching.
         */
        override fun onAnimationEnd(animation: Animator?) {
            Handler().post {
                // The size check skips removal when more end events arrive than views were queued.
                // Index 0 is the oldest view, so views leave in the order they were added.
                if (viewArrayList.size > 0) {
                    constraint_root_image_fragment!!.removeView(viewArrayList[0])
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
            Handler().post {
                if (viewArrayList.size > 0) {
                    constraint_root_image_fragment!!.removeView(viewArrayList[0])
                    viewArrayList.removeAt(0)
                }
            }
        }

        override fun onAnimationStart(animation: Animation?) {
        }

    }

    // Each check change installs a click listener that applies the checked state to all items.
    inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Each change replaces the button's click listener, so a later click applies the most
         * recent isChecked value.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            buttonView!!.setOnClickListener {
                checkAllItems(isChecked)
            }
        }

    }


    /**
     * Ascending and case-sensitive. String.compareTo orders by character code, so "Zebra" sorts
     * before "apple".
     */
    private object  SortByAlphabet : Comparator<ModelClass> {
        override fun compare(first: ModelClass, second: ModelClass): Int {
            return first.fileName.compareTo(second.fileName)
        }
    }

    /**
     * Ascending by fileCreatedDate, so the oldest file comes first.
     */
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
    /**
     * Ascending by fileSize. Equal sizes return 0, so a stable sort keeps their existing order.
     */
    private object  SortBySize : Comparator<ModelClass> {
        override fun compare(first: ModelClass, second: ModelClass): Int {
            return when {
                first.fileSize < second.fileSize -> -1
                first.fileSize == second.fileSize -> 0
                else -> 1
            }
        }
    }
}
