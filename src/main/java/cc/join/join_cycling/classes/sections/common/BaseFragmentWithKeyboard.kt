/*
 * Tracks which text field has focus so the soft keyboard can be hidden on request, then notifies a
 * one-shot listener after a local "keyboardCloseLB" broadcast. The focus listener records the
 * focused field. closeKeyboardIfNeeded stores the listener and hides the keyboard. The receiver is
 * registered only between onResume and onPause; it moves focus to the helper field and fires the
 * stored listener after a short delay.
 */
package cc.join.join_cycling.classes.sections.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.listeners.FragmentWithKeyboardInterface
import cc.join.join_cycling.classes.listeners.OnKeyboardClosedListener

abstract class BaseFragmentWithKeyboard : BaseFragment(), FragmentWithKeyboardInterface {
    private var currentEditText: EditText? = null
    private var helperEditText: EditText? = null
    private var onKeyboardClosedListener: OnKeyboardClosedListener? = null

    open val editTextOnFocusChangeListener: View.OnFocusChangeListener =
        View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Focus on a MaterialEditText records its inner editText, and focus on any view
                // that is not an EditText clears the tracked field. Only gaining focus updates it,
                // so losing focus leaves the last field recorded.
                currentEditText =
                    if (v is MaterialEditText) {
                        v.editText
                    } else if (v is EditText) {
                        v
                    } else {
                        null
                    }
            }
        }

    open val keyboardCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Moving focus to the helper field takes it away from the field that was being edited.
            helperEditText?.requestFocus()
            helperEditText?.invalidate()
            helperEditText?.requestLayout()

            // Notify the listener once the keyboard has had time to close
            val handler: Handler = Handler(Looper.getMainLooper())
            val runnable = Runnable {
                onKeyboardClosedListener?.keyboardClosed()
                // Cleared after firing so a later broadcast does not call the same listener again.
                onKeyboardClosedListener = null
            }

            // The listener runs 400 ms after the broadcast, on the main thread.
            handler.postDelayed(runnable, CALLBACK_RETURNED_DELAY_TIME)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        helperEditText = view.findViewById(R.id.helper_edit_text)
        // The helper field uses the same focus listener, so focusing it makes it the tracked
        // field, which closeKeyboardIfNeeded then declines to hide.
        helperEditText?.onFocusChangeListener = editTextOnFocusChangeListener
    }

    override fun onDestroyView() {
        helperEditText = null
        currentEditText = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Resize mode applies only while the fragment is resumed; onPause switches the window back
        // to adjust-nothing.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        LocalBroadcastManager
            .getInstance(JOINApplication.appContext)
            .registerReceiver(keyboardCloseReceiver, IntentFilter("keyboardCloseLB"))
    }

    override fun onPause() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        LocalBroadcastManager
            .getInstance(JOINApplication.appContext)
            .unregisterReceiver(keyboardCloseReceiver)

        super.onPause()
    }

    override fun onStop() {
        dismissKeyboard()
        super.onStop()
    }

    protected fun dismissKeyboard() {
        val imm: InputMethodManager? =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        // Uses the tracked field's window token; when no field is tracked, a null token is passed.
        imm?.hideSoftInputFromWindow(currentEditText?.windowToken, 0)
    }

    override fun closeKeyboardIfNeeded(onKeyboardClosedListener: OnKeyboardClosedListener?) {
        // The keyboard is hidden only when a tracked field other than the helper still has focus.
        // Otherwise the listener is called at once instead of waiting for the broadcast.
        if (currentEditText?.hasFocus() == true
            && currentEditText != helperEditText) {

            this.onKeyboardClosedListener = onKeyboardClosedListener

            dismissKeyboard()

        } else {
            onKeyboardClosedListener?.keyboardClosed()
        }
    }

    override fun shouldHideBottomBar() = true

    abstract fun configureEditTextsListeners()

    abstract fun didConfigureHelperEditTextWithDefinedIdInXML(): Boolean

    companion object {
        private const val CALLBACK_RETURNED_DELAY_TIME = 400L
    }
}
