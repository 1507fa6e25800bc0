/*
 * Base activity that sets an edit layout and hides the soft keyboard when a touch lands outside
 * the focused EditText. A touch-down is checked against the field's window bounds in
 * isShouldHideInput, while other touch actions go to the window first and then to onTouchEvent.
 */
package com.jalvora.histor.ui.core.base

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.jalvora.histor.R

open class EditBaseActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_base)
    }

    /**
     * ev!! throws on a null event; only ACTION_DOWN runs the keyboard check, and that event still
     * goes on to normal dispatch afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev!!.action) {
            MotionEvent.ACTION_DOWN -> {
                val v = currentFocus
                if (v != null && isShouldHideInput(v, ev)) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    // Focus is cleared too, so the field is no longer currentFocus on the next
                    // touch.
                    v.clearFocus()
                }
                super.dispatchTouchEvent(ev)
            }
            else -> if (window.superDispatchTouchEvent(ev)) true else onTouchEvent(ev)
        }
    }

    /**
     * 是否隐藏输入法
     */
    fun isShouldHideInput(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Bounds are strict: for a field at left 100 with width 200, a touch at x 100 or 300
            // counts as outside and returns true. Focus on anything other than an EditText returns
            // false.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

}
