/*
 * Base activity that detects the soft keyboard opening and closing from layout changes and reports
 * each change as a local broadcast. It also routes the back button through the current fragment's
 * veto, can block all touches on the window, and shows styled snackbars. Subclasses supply
 * getCurrentFragment, which canGoBack consults, and may override the shared-bundle hooks that
 * BaseFragment forwards to. The layout listener is registered in onCreate against the content
 * view, so its first callback only records the starting frame bottom.
 */
package cc.join.join_cycling.classes.sections.common

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

abstract class BaseActivity : AppCompatActivity() {
    companion object {
        const private val SNACKBAR_TITLE_SIZE = 14f
        const private val SNACKBAR_TITLE_LETTER_SPACE = -0.04f
        const private val SNACKBAR_ACTION_SIZE = 12f
        const private val SNACKBAR_ACTION_LETTER_SPACE = -0.015f
    }

    /**
     * Set only by enableUserInteraction; while it is false, canGoBack returns false and back
     * presses are ignored.
     */
    private var isUserInteractionEnabled = true

    protected val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Last seen bottom of the visible frame; zero means no layout has been seen yet, and it is
        // updated on every change so each broadcast fires once per transition.
        var currentFrameBottom = 0
        override fun onGlobalLayout() {
            val r = Rect()
            val contentView = findViewById<View>(android.R.id.content)
            contentView.getWindowVisibleDisplayFrame(r)

            val screenHeight = contentView.rootView.height
            // r.bottom is the position above soft keypad or device button.
            // if keyboard is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom
            // The first layout only records a baseline, and since the bottom then matches it,
            // nothing is sent.
            if (currentFrameBottom == 0) {
                currentFrameBottom = r.bottom
            }

            // A keyboard is assumed when more than 15% of the root height is covered; e.g. root
            // 2000 px and visible bottom 1200 gives 800 > 300, so open is sent, while a new bottom
            // of 1900 gives 100, so that change counts as closed.
            if (keypadHeight > screenHeight * 0.15 && currentFrameBottom != r.bottom) {
                // keyboard is opened
                currentFrameBottom = r.bottom
                val intent = Intent("keyboardOpenLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
            } else if (currentFrameBottom != r.bottom) {
                currentFrameBottom = r.bottom
                val intent = Intent("keyboardCloseLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                // keyboard is closed
            }
        }
    }

    abstract fun getCurrentFragment(): BaseFragment?
    open fun getValueSharedBundle(key: String): String? {
        return null
    }
    open fun saveValueSharedBundle(key: String, value: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onBackPressed() {
        if (canGoBack()) {
            // With exactly one back stack entry the activity finishes instead of popping, so the
            // last fragment is never popped to leave an empty container.
            if (supportFragmentManager.backStackEntryCount > 1){
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    fun canGoBack(): Boolean {
        // No current fragment means no veto.
        val canGoBackFragment = getCurrentFragment()?.canGoBack() ?: true
        return isUserInteractionEnabled && canGoBackFragment
    }

    fun enableUserInteraction(enable: Boolean){
        if (!enable) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        isUserInteractionEnabled = enable
    }

    fun showSnackbar(
        message: String,
        actionTitle: String? = null,
        actionListener: View.OnClickListener? = null,
        tapListener: View.OnClickListener? = null,
        callback: BaseTransientBottomBar.BaseCallback<Snackbar>? = null
    ) {
        val coordinator = findViewById<View>(R.id.snack_bar_coordinator_layout)
        val snackbar = Snackbar
            .make(
                coordinator ?: window.decorView.rootView,
                message,
                Snackbar.LENGTH_LONG
            )
        if (actionTitle != null) {
            snackbar.setAction(actionTitle) { view ->
                actionListener?.onClick(view)
            }
        }
        // The callback is attached only for snackbars without an action button.
        if (actionTitle == null && callback != null) {
            snackbar.dismiss()
            snackbar.addCallback(callback)
        }

        snackbar.view.background = ContextCompat.getDrawable(JOINApplication.appContext, R.drawable.shape_rounded_6_black_80)
        // Tapping anywhere on the snackbar dismisses it before calling tapListener.
        snackbar.view.setOnClickListener { view ->
            snackbar.dismiss()
            tapListener?.onClick(view)
        }
        val text = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
        text.textSize = SNACKBAR_TITLE_SIZE
        text.typeface = JOINApplication.gothamMediumTypeface
        text.maxLines = 2
        text.letterSpacing = SNACKBAR_TITLE_LETTER_SPACE
        val action = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
        action.let {
            it.textSize = SNACKBAR_ACTION_SIZE
            it.typeface = JOINApplication.gothamMediumTypeface
            it.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.green))
            it.letterSpacing = SNACKBAR_ACTION_LETTER_SPACE
        }
        snackbar.show()
    }
}
