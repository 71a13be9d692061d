/*
 * Fragment base that hides the soft keyboard before running a keyboard-closed listener. It tracks
 * the EditText that last gained focus. While resumed, it sets ADJUST_RESIZE and listens for the
 * close broadcast that BaseActivity sends. The receiver refocuses the EditText from
 * getKeyboardEditText and, 400 ms later, runs and clears the pending listener.
 */
package cc.join.features.base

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

abstract class BaseFragmentWithKeyboard : BaseFragment(), FragmentWithKeyboardInterface {

  private var focusedEditText: EditText? = null
  private var pendingKeyboardClosedListener: OnKeyboardClosedListener? = null
  private var keyboardEditText: EditText? = null

  override fun isKeyboardAware() = true

  /**
   * Public so subclasses can attach it to other fields; in this class it is set only on the view
   * from getKeyboardEditText.
   */
  val focusChangeListener = View.OnFocusChangeListener { v, hasFocus -> this.onFocusChanged(v, hasFocus) }

  private val keyboardCloseReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      keyboardEditText?.let {
        it.requestFocus()
        it.invalidate()
        it.requestLayout()
      }
      Handler(Looper.getMainLooper()).postDelayed(
        {
          pendingKeyboardClosedListener?.onKeyboardClosed()
          pendingKeyboardClosedListener = null
        },
        400
      )

    }
  }

  private fun onFocusChanged(v: View, hasFocus: Boolean) {
    // Focus moving to a non-EditText view sets focusedEditText to null because of the safe cast.
    if (hasFocus) focusedEditText = v as? EditText
  }

  override fun setOnKeyboardClosedListener(onKeyboardClosedListener: OnKeyboardClosedListener) {
    // Waits for the close broadcast only while an EditText other than keyboardEditText holds
    // focus; in every other case the listener runs at once.
    if (focusedEditText != null && focusedEditText!!.hasFocus() && focusedEditText != keyboardEditText) {
      pendingKeyboardClosedListener = onKeyboardClosedListener
      hideKeyboard()
    } else {
      onKeyboardClosedListener.onKeyboardClosed()
    }
  }

  protected fun hideKeyboard() {
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(focusedEditText?.windowToken, 0)
  }

  abstract fun getKeyboardEditText(): EditText?

  override fun onDestroyView() {
    // Drops view references so the destroyed view hierarchy is not kept alive.
    keyboardEditText = null
    focusedEditText = null
    super.onDestroyView()
  }

  override fun onPause() {
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    // While paused no receiver is registered, so a keyboard close in that time never runs the
    // pending listener.
    LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(keyboardCloseReceiver)
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    // Registered after super.onResume, so retried navigation in BaseFragment runs before the
    // receiver is active.
    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(keyboardCloseReceiver, IntentFilter(Broadcasts.onKeyboardClose))
  }

  override fun onStop() {
    hideKeyboard()
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    keyboardEditText = getKeyboardEditText()
    keyboardEditText?.onFocusChangeListener = focusChangeListener
  }

  companion object

}
