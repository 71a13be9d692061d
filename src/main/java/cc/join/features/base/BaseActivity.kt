/*
 * Base for activities that share keyboard detection, touch blocking, styled snackbars and guarded
 * back navigation. onCreate registers a layout listener on the content view, which compares the
 * visible frame with the root height and sends keyboard open and close broadcasts through
 * LocalBroadcastManager; BaseFragmentWithKeyboard listens for the close one. Back presses go
 * through isBackNavigationAllowed, which checks the flag set by setTouchEnabled and the current
 * fragment's handleBackPress before popping a fragment or finishing.
 */
package cc.join.features.base

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

abstract class BaseActivity : AppCompatActivity() {

  abstract val coordinatorLayout: CoordinatorLayout?

  abstract fun getCurrentFragment(): BaseFragment?

  private var touchEnabled = true

  private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

    // Bottom edge of the visible frame seen on the last layout pass; 0 means nothing has been
    // measured yet.
    private var lastBottom: Int = 0

    override fun onGlobalLayout() {
      val r = Rect()
      val contentView = findViewById<View>(android.R.id.content)
      contentView.getWindowVisibleDisplayFrame(r)

      val screenHeight = contentView.rootView.height
      val keypadHeight = screenHeight - r.bottom
      // The first pass only seeds lastBottom, so the broadcasts below need a later change of the
      // bottom edge.
      lastBottom = if (lastBottom == 0) r.bottom else lastBottom

      // Example: with a root height of 2000 and r.bottom 1200, keypadHeight is 800, above 300, so
      // open is sent. When the bottom later returns to 2000, keypadHeight is 0 and the changed
      // bottom sends close.
      if (keypadHeight > screenHeight * 0.15 && lastBottom != r.bottom) { // 0.15 ratio is perhaps enough to determine keypad height.
        lastBottom = r.bottom
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(Broadcasts.onKeyboardOpen))
      } else if (lastBottom != r.bottom) {
        lastBottom = r.bottom
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(Broadcasts.onKeyboardClose))
      }
    }

  }

  /**
   * A null current fragment counts as allowed, because null != false; only an explicit false from
   * handleBackPress blocks back.
   */
  fun isBackNavigationAllowed(): Boolean {
    return touchEnabled
      .and(getCurrentFragment()?.handleBackPress() != false)
  }

  fun setTouchEnabled(touchEnabled: Boolean) {
    // FLAG_NOT_TOUCHABLE makes the window ignore touches. The stored flag also blocks back presses
    // through isBackNavigationAllowed.
    if (!touchEnabled) {
      window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    } else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
    this.touchEnabled = touchEnabled
  }

  fun showSnackbar(
    message: String,
    actionText: String? = null,
    actionListener: View.OnClickListener? = null,
    clickListener: View.OnClickListener? = null,
    lifecycleListener: BaseTransientBottomBar.BaseCallback<Snackbar>? = null
  ) {
    // Anchors to the coordinator layout when there is one, otherwise to the window's root view.
    val snackbar = Snackbar.make(coordinatorLayout ?: window.decorView.rootView, message, Snackbar.LENGTH_LONG)
    // Replaces the snackbar view's own inset handling with a listener that passes insets on
    // unchanged.
    ViewCompat.setOnApplyWindowInsetsListener(snackbar.view) { _, windowInsets -> windowInsets }
    if (null != actionText) {
      snackbar.setAction(actionText) { v ->
        actionListener?.onClick(v)
      }
    }
    // A lifecycle listener is attached only to snackbars that have no action.
    if (actionText == null && lifecycleListener != null) {
      snackbar.dismiss()
      snackbar.addCallback(lifecycleListener)
    }
    snackbar.view.background = ContextCompat.getDrawable(applicationContext, R.drawable.snackbar_background)
    // Tapping the snackbar body dismisses it first, then forwards the tap to clickListener.
    snackbar.view.setOnClickListener { v ->
      snackbar.dismiss()
      clickListener?.onClick(v)
    }
    val font = ResourcesCompat.getFont(applicationContext, R.font.snackbar_font)!!
    // Uses Material's internal ids: snackbar_text is the message, and snackbar_action is the
    // action button styled as the smaller second line.
    val titleTV = snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
    titleTV.textSize = 14f
    titleTV.typeface = font
    titleTV.maxLines = 2
    val descriptionTV = snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_action) as TextView
    descriptionTV.textSize = 12f
    descriptionTV.typeface = font
    descriptionTV.setTextColor(ContextCompat.getColor(applicationContext, R.color.snackbar_action_text))
    snackbar.show()
    // HapticFeedbackConstants.CONFIRM exists only from API 30, so older devices fall back to
    // CONTEXT_CLICK.
    if (Build.VERSION.SDK_INT >= 30) {
      window.decorView.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
    } else {
      window.decorView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }
  }

  @Suppress("DEPRECATION")
  @SuppressLint("MissingSuperCall")
  override fun onBackPressed() {
    if (!isBackNavigationAllowed()) return
    // With one entry or none the activity finishes instead, so the last fragment is never popped
    // into an empty container.
    if (supportFragmentManager.backStackEntryCount > 1) {
      supportFragmentManager.popBackStack()
    } else {
      finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge()
    super.onCreate(savedInstanceState)
    // Starts keyboard detection. Every layout change of the content view runs
    // globalLayoutListener.
    findViewById<View>(android.R.id.content).viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
  }

  companion object

}
