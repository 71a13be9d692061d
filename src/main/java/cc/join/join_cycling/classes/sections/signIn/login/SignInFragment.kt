package cc.join.join_cycling.classes.sections.signIn.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper
import cc.join.join_cycling.classes.managers.DefaultLocaleManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSignInDataProvider

/**
 * Sign-in screen: the e-mail field for the magic link, Google sign-in, help and the legal links.
 * A sent link opens SignInInboxFragment.
 */
class SignInFragment : BaseFragment(), SignInInterface {

  private var scrollView: ScrollView? = null
  private var emailEditText: EditText? = null
  private var submitButton: Button? = null
  private var googleButton: Button? = null
  private var helpButton: TextView? = null
  private var explanationText: TextView? = null
  private var footerLayout: View? = null
  private var progressBar: ProgressBar? = null

  private var presenter: SignInPresenter? = null

  override val hostActivity: Activity?
    get() = activity

  override var email: String?
    get() = emailEditText?.text?.toString()
    // The presenter sets the invalid-address message here; it is shown on the field.
    set(value) {
      emailEditText?.error = value
    }

  private val mailWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      presenter?.updateMailState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_sign_in, container, false)

    // After recreation the fragment comes back through the no-arg constructor, so the presenter
    // is rebuilt here and the typed mail restored from the bundle.
    if (presenter == null) {
      presenter = buildPresenter(requireContext(), this, false)
    }
    savedInstanceState?.let { presenter?.restoreState(it) }

    bindViews(view)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter?.onPageLoad()
  }

  private fun bindViews(view: View) {
    scrollView = view.findViewById(R.id.sign_in_scroll_view)
    emailEditText = view.findViewById(R.id.sign_in_email)
    submitButton = view.findViewById(R.id.sign_in_submit_button)
    googleButton = view.findViewById(R.id.sign_in_google_button)
    helpButton = view.findViewById(R.id.sign_in_help_button)
    explanationText = view.findViewById(R.id.sign_in_explanation)
    footerLayout = view.findViewById(R.id.sign_in_footer)
    progressBar = view.findViewById(R.id.sign_in_progress_bar)

    emailEditText?.setText(presenter?.getMail())
    emailEditText?.addTextChangedListener(mailWatcher)
    submitButton?.setOnClickListener { presenter?.onSubmitMailClick() }
    googleButton?.setOnClickListener { presenter?.startGoogleSignIn() }
    helpButton?.setOnClickListener { presenter?.showHelpDialog() }

    explanationText?.movementMethod = LinkMovementMethod.getInstance()
    explanationText?.text = presenter?.getExplanationSpannable()

    submitButton?.typeface = JOINApplication.gothamMediumTypeface
    googleButton?.typeface = JOINApplication.gothamMediumTypeface
    explanationText?.typeface = JOINApplication.gothamBookTypeface

    presenter?.updateMailState()
  }

  override fun onResume() {
    super.onResume()
    presenter?.registerReceivers()
  }

  override fun onPause() {
    presenter?.unregisterReceivers()
    presenter?.hideKeyboard()
    super.onPause()
  }

  override fun onStop() {
    presenter?.onStop()
    super.onStop()
  }

  override fun onDestroyView() {
    emailEditText?.removeTextChangedListener(mailWatcher)
    scrollView = null
    emailEditText = null
    submitButton = null
    googleButton = null
    helpButton = null
    explanationText = null
    footerLayout = null
    progressBar = null
    super.onDestroyView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    presenter?.saveState(outState)
    super.onSaveInstanceState(outState)
  }

  /**
   * SignInInterface implementations:
   */

  // Called with the address the link was sent to.
  override fun openInbox(email: String?) {
    val context = context ?: return
    pushFragment(SignInInboxFragment.newInstance(email ?: "", context))
  }

  // The keyboard closed: the form goes back to its top.
  override fun scrollToTop() {
    scrollView?.smoothScrollTo(0, 0)
  }

  override fun showErrorDialog(titleId: Int, message: String?) {
    activity?.let {
      AlertDialog.Builder(it)
          .setTitle(titleId)
          .setMessage(message)
          .setCancelable(true)
          .setPositiveButton(android.R.string.ok, null)
          .create()
          .show()
    }
  }

  // Follows the keyboard: the footer with the other sign-in options hides while it is open.
  override fun setFooterHidden(hidden: Boolean) {
    footerLayout?.visibility = if (hidden) View.GONE else View.VISIBLE
  }

  override fun hideKeyboard() {
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(emailEditText?.windowToken, 0)
    emailEditText?.clearFocus()
  }

  // Called with whether the mail field holds text: only then can it be submitted.
  override fun setSubmitEnabled(enabled: Boolean) {
    submitButton?.isEnabled = enabled
  }

  // The keyboard opened: the mail field is scrolled into view.
  override fun scrollToMailField() {
    emailEditText?.let { field -> scrollView?.smoothScrollTo(0, field.top) }
  }

  // True while a request runs: the progress shows and the buttons wait for the answer.
  override fun setLoading(loading: Boolean) {
    progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
    submitButton?.isEnabled = !loading && !emailEditText?.text.isNullOrBlank()
    googleButton?.isEnabled = !loading
  }

  override fun showNoMailDialog() {
    activity?.let {
      val builder = AlertDialog.Builder(it)
      builder.setTitle(R.string.o6)
      builder.setMessage(it.getString(R.string.n6))
      builder.setCancelable(true)

      builder.setNegativeButton(R.string.l6) { _, _ -> presenter?.onContactSupportClick() }

      builder.setPositiveButton(R.string.m6) { _, _ -> presenter?.openExportHelp() }

      builder.create().show()
    }
  }

  companion object {
    private fun buildPresenter(context: Context, view: SignInInterface, showPageHint: Boolean) =
        SignInPresenter(
            context = context,
            mInterface = view,
            showPageHint = showPageHint,
            supportChatHelper = ZendeskChatHelper(context),
            dataProvider = DefaultSignInDataProvider(DefaultLocaleManager(context))
        )

    /**
     * Takes the activity because the new fragment is not attached yet and cannot supply a
     * context. With showPageHint the page opens with the authorization-error hint.
     */
    fun create(showPageHint: Boolean = false, activity: Activity): SignInFragment {
      return SignInFragment().apply {
        presenter = buildPresenter(activity, this, showPageHint)
      }
    }
  }
}
