/*
 * Shows the screen that asks the user to check their mail inbox, with a parallax header, a message
 * whose contact link can be tapped, and buttons to go back or open a mail app. The fragment is the
 * view side of SignInInboxPresenter: clicks are forwarded to the presenter, and the presenter
 * calls back through SignInInboxInterface for navigation, the host activity and the no-mail
 * dialog. The presenter is built in newInstance with the address, or rebuilt from saved state in
 * onCreateView, and it has to exist before bindViews runs so the message can be built. View
 * references live from onCreateView to onDestroyView, and the scroll listener is attached only
 * between onResume and onPause.
 */
package cc.join.join_cycling.classes.sections.signIn.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper
import cc.join.join_cycling.classes.utils.DimensionsUtils

class SignInInboxFragment : BaseFragment(), SignInInboxInterface {

  private var parallaxImage: ImageView? = null
  private var logoImage: ImageView? = null
  private var backButton: ShadeImageButton? = null
  private var titleText: TextView? = null
  private var subtitleText: TextView? = null
  private var messageText: TextView? = null
  private var footerLayout: RelativeLayout? = null
  private var openMailButton: Button? = null

  /**
   * Set by newInstance or rebuilt in onCreateView; if it is still null, every click handler and
   * the message text quietly do nothing.
   */
  private var presenter: SignInInboxPresenter? = null

  override val hostActivity: Activity?
    get() = activity

  private var scrollView: ScrollView? = null
  private var contentLayout: RelativeLayout? = null

  // Parallax header and fading of the header views while scrolling
  private val scrollListener = ViewTreeObserver.OnScrollChangedListener {

    // Worked example: at scrollY 10 the image moves down by 5, and the back button and logo reach
    // alpha 0.5; they are fully transparent from scrollY 20.
    val scrollY = scrollView?.scrollY ?: 0
    parallaxImage?.translationY = (scrollY * 0.5f)
    backButton?.alpha = 1 - (scrollY * 0.05f)
    logoImage?.alpha = 1 - (scrollY * 0.05f)
    val startTitleY = logoImage?.y ?: 0f
    // The title fades only after the scroll passes the title's own y; with the title at y 100 and
    // scrollY 110, the difference is 10 and the alpha is 0.5. Before that point the alpha is above
    // 1.
    val diffTitleY = scrollY - (titleText?.y ?: startTitleY)
    titleText?.alpha = 1 - (diffTitleY * 0.05f)
    subtitleText?.alpha = titleText?.alpha ?: 0f
    // Passes true only while the title is fully opaque, so the status bar style follows the header
    // fade.
    updateStatusBarAppearance((1f <= (titleText?.alpha ?: 0f)))
  }

  // Stretches the content to the scroll view height minus the footer, with a minimum height
  private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
    // Runs once on the first pre-draw, when the scroll view and footer have real heights, and then
    // removes itself. Returning true lets that frame draw.
    override fun onPreDraw(): Boolean {
      (backButton?.layoutParams as? RelativeLayout.LayoutParams)?.topMargin =
          DimensionsUtils.dpToPx(0f)
      val scrollViewHeight = scrollView?.height ?: 0
      val footerHeight = footerLayout?.height ?: 0
      val scrollHeight = scrollViewHeight - footerHeight

      val minHeight = DimensionsUtils.dpToPx(315f)

      // Example: a 1800 px scroll view with a 300 px footer gives 1500 px. At 3 px per dp the
      // minimum is 945 px, so 1500 px is used. On a shorter screen the minimum wins and the
      // content scrolls.
      contentLayout?.layoutParams?.height = if (scrollHeight < minHeight)
        minHeight else scrollHeight
      contentLayout?.invalidate()
      contentLayout?.requestLayout()

      scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)
      return true
    }
  }

  override fun showNoMailDialog() {
    activity?.let {
      val builder = AlertDialog.Builder(it)
      builder.setTitle(R.string.o6)
      builder.setMessage(JOINApplication.appContext.getString(R.string.n6))
      builder.setCancelable(true)

      // The negative button opens the support chat and the positive button opens the export help
      // page, through the presenter.
      builder.setNegativeButton(R.string.l6) { _, _ -> onCancelDialogClick() }

      builder.setPositiveButton(R.string.m6) { _, _ -> onConfirmDialogClick() }

      builder.create().show()
    }
  }

  private fun bindViews(view: View) {
    scrollView = view.findViewById(R.id.Hd)
    contentLayout = view.findViewById(R.id.Lf)
    parallaxImage = view.findViewById(R.id.Kf)
    logoImage = view.findViewById(R.id.q8)
    backButton = view.findViewById(R.id.j0)
    titleText = view.findViewById(R.id.If)
    subtitleText = view.findViewById(R.id.Ze)
    messageText = view.findViewById(R.id.N4)
    footerLayout = view.findViewById(R.id.I0)
    openMailButton = view.findViewById(R.id.f6)

    backButton?.setOnClickListener(::onBackClick)

    openMailButton?.setOnClickListener(::onOpenMailClick)

    applyTypefaces()

    // The content height is set on the first pre-draw because heights are still zero while the
    // view is being created.
    scrollView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)

    // LinkMovementMethod makes the ClickableSpan that the presenter puts in the message respond to
    // taps.
    messageText?.movementMethod = LinkMovementMethod.getInstance()
    messageText?.text = presenter?.buildMessageText()
  }

  private fun applyTypefaces() {
    titleText?.typeface = JOINApplication.gothamBoldTypeface

    subtitleText?.typeface = JOINApplication.gothamBookTypeface
    messageText?.typeface = JOINApplication.gothamBookTypeface

    openMailButton?.typeface = JOINApplication.gothamMediumTypeface
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.B1, container, false) ?: return View(activity)

    // After the fragment is recreated, the presenter set in newInstance is gone, so a new one is
    // made with no address and restoreState reads the address back from the bundle.
    if (presenter == null && savedInstanceState != null) {
      presenter = SignInInboxPresenter(
          mInterface = this,
          mail = null,
          supportChatHelper = ZendeskChatHelper(requireContext())
      ).apply {
        restoreState(savedInstanceState)
      }
    }
    bindViews(view)

    return view
  }

  companion object {
    fun newInstance(mail: String, context: Context): SignInInboxFragment {
      return SignInInboxFragment().apply {
        this.presenter = SignInInboxPresenter(
            mInterface = this,
            mail = mail,
            supportChatHelper = ZendeskChatHelper(context)
        )
      }
    }
  }

  override fun onDestroyView() {
    // Drops every view reference so that the listeners and click handlers touch no views of a
    // destroyed layout.
    scrollView = null
    contentLayout = null
    parallaxImage = null
    logoImage = null
    backButton = null
    titleText = null
    subtitleText = null
    messageText = null
    footerLayout = null
    openMailButton = null
    super.onDestroyView()
  }

  override fun onPause() {
    // The observer may have been replaced since it was fetched, so the listener is removed only
    // while it is still alive.
    if (scrollView?.viewTreeObserver?.isAlive == true) {
      scrollView?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
    }

    super.onPause()
  }

  override fun onResume() {
    super.onResume()

    // Resets the status bar style on each resume, before any scroll event updates it.
    updateStatusBarAppearance(false)

    if (scrollView?.viewTreeObserver?.isAlive == true) {
      scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }
  }

  private fun onBackClick(view: View) {
    presenter?.goBack()
  }

  private fun onOpenMailClick(view: View) {
    presenter?.openMailApp()
  }

  private fun onCancelDialogClick() {
    presenter?.onZendeskChatClick()
  }

  private fun onConfirmDialogClick() {
    presenter?.openExportHelp()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The presenter writes the address into the bundle so that onCreateView can restore it.
    presenter?.saveState(outState)
    super.onSaveInstanceState(outState)
  }
}
