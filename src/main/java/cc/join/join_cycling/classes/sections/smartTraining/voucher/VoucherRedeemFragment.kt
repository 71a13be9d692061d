/*
 * Displays the voucher code screen and acts as the view for its presenter. Typing, the keyboard
 * Done action and clicks go to the presenter, which calls back through the interface methods to
 * toggle loading, show or clear errors, and enable submitting. The presenter must exist before
 * onCreateView, either attached by newInstance or rebuilt from the saved Bundle; otherwise every
 * presenter call does nothing. View references are filled in bindViews and nulled in clearViews,
 * and a scroll listener shows a shadow once the content is scrolled.
 */
package cc.join.join_cycling.classes.sections.smartTraining.voucher

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.setInputEnabled
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

/**
 * Fragment for redeeming a voucher code.
 */
class VoucherRedeemFragment : BaseFragmentWithKeyboard(), VoucherRedeemInterface {
    // MVP
    private var presenter: VoucherRedeemPresenter? = null

    /**
     * Assigned last in bindViews and cleared in clearViews; lookups by id through it return null
     * after that.
     */
    private var rootView: View? = null
    private var topNavigation: TopNavigationLayout? = null
    private var scrollShadow: View? = null
    private var scrollView: ScrollView? = null
    private var headerContainer: RelativeLayout? = null
    private var codeContainer: RelativeLayout? = null
    private var closeButton: ShadeImageButton? = null
    private var codeInput: EditText? = null
    private var progressBar: ProgressBar? = null
    private var statusIcon: ImageView? = null
    private var errorText: TextView? = null
    private var submitButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is set up before views are bound, so a restored presenter is in place
        // before any view listener can fire.
        val view = inflater.inflate(R.layout.j2, container, false)
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        closeButton = view.findViewById(R.id.m0)
        topNavigation = view.findViewById(R.id.La)
        scrollShadow = view.findViewById(R.id.Fi)
        scrollView = view.findViewById(R.id.Uf)
        headerContainer = view.findViewById(R.id.vi)
        codeContainer = view.findViewById(R.id.O1)
        codeInput = view.findViewById(R.id.P1)
        progressBar = view.findViewById(R.id.M6)
        statusIcon = view.findViewById(R.id.Gh)
        errorText = view.findViewById(R.id.C4)
        submitButton = view.findViewById(R.id.ze)

        rootView = view
    }

    override fun onDestroyView() {
        // The presenter is told before the base class tears the view down.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes into the same Bundle that initPresenter reads when the fragment is
        // recreated.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun getKeyboardEditText(): EditText? {
        return rootView?.findViewById(R.id.R7)
    }

    fun bindInputListeners() {
        // Every action reaches onEditorAction, but only Done submits there.
        codeInput?.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            this.onEditorAction(v, actionId, event)
        }
        // The focus listener comes from the keyboard base class.
        codeInput?.onFocusChangeListener = focusChangeListener
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Unused
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Unused
            }

            override fun afterTextChanged(s: Editable) {
                // Every edit, deletions included, passes the full current text to the presenter.
                presenter?.onCodeTextChanged(s)
            }
        })
    }

    private fun setClickListeners() {
        codeContainer?.setOnClickListener { onCodeContainerClicked(it) }
        // Close and submit are looked up again by id through rootView, using the same ids as
        // closeButton and submitButton.
        rootView?.findViewById<ImageButton>(R.id.m0)?.setOnClickListener { onCloseClicked(it) }
        rootView?.findViewById<Button>(R.id.ze)?.setOnClickListener { onSubmitClicked(it) }
    }

    private fun onCloseClicked(view: View?) {
        presenter?.goBack()
    }

    private fun onCodeContainerClicked(view: View?) {
        presenter?.onCodeContainerClicked()
    }

    private fun onSubmitClicked(view: View?) {
        presenter?.onSubmitClicked()
    }

    override fun focusCodeInput() {
        val context = activity
        // Does nothing while the fragment is not attached to an activity.
        if (context != null) {
            codeInput?.requestFocus()
            // Posted so the keyboard request runs after the focus request, from the view's message
            // queue.
            codeInput?.post { showKeyboard(context) }
        }
    }

    fun shouldAdjustForKeyboard(): Boolean {
        return true
    }

    override fun onKeyboardOpened() {
        // Scrolls to the bottom only while the code field has focus, bringing the lower part of
        // the form into view above the keyboard.
        if (codeInput?.hasFocus() == true) {
            scrollView?.fullScroll(View.FOCUS_DOWN)
        }
    }

    private fun applyTypefaces() {
        errorText?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.ui)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.s3)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.P1)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.ze)?.typeface = JOINApplication.gothamBoldTypeface
    }

    override fun setupViews() {
        // Relies on bindViews having run, since every step works on the bound fields.
        applyTypefaces()
        setClickListeners()
        bindInputListeners()
        // Add scroll listener to show/hide top shadow
        val viewTreeObserver = scrollView?.viewTreeObserver
        // Adding a listener to an observer that is no longer alive throws, so the check guards
        // that; the listener is added through a fresh lookup of the observer.
        if (viewTreeObserver?.isAlive == true) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    override fun setSoftInputAdjustNothing() {
        // This changes the soft input mode of the whole activity window, not just this fragment.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    private fun showKeyboard(activity: FragmentActivity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT requests the keyboard without forcing it, so the system may not show it.
        inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Submits the text of the view that fired the action, not the value from
            // getVoucherCode.
            presenter?.submitCode(v.text.toString())
        }
        // Returning true marks every editor action as handled, including ones other than Done.
        return true
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // Restore state
        if (savedInstanceState != null && presenter == null) {
            presenter = VoucherRedeemPresenter(this)
            presenter!!.restoreState(savedInstanceState)
        }
    }

    /**
     * Scroll listener to show/hide top shadow based on scroll position
     */
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener = ViewTreeObserver.OnScrollChangedListener { this.updateScrollShadow() }

    private fun updateScrollShadow() {
        // Show shadow when scrolled down, hide when at top
        scrollShadow?.visibility = if (scrollView?.scrollY ?: 0 > 0) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        super.onPause()
        // The presenter hears of pause after the base class, in the same order as onResume.
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun getVoucherCode(): String {
        return codeInput?.text.toString()
    }

    override fun clearViews() {
        // Only these view references are dropped; the safe calls on them then do nothing until
        // bindViews runs again.
        rootView = null
        topNavigation = null
        scrollShadow = null
        scrollView = null
        headerContainer = null
        codeContainer = null
        closeButton = null
        codeInput = null
        progressBar = null
        statusIcon = null
        errorText = null
    }

    override fun setLoading(loading: Boolean) {
        // INVISIBLE rather than GONE keeps the progress bar's space, so the layout does not shift.
        progressBar?.setVisibility(if (loading) View.VISIBLE else View.INVISIBLE)
    }

    override fun showVoucherError(message: String) {
        // Trigger animation
        val shakeAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        shakeAnimation.duration = 200
        shakeAnimation.setInterpolator(CycleInterpolator(7F))

        // Set error background and animate
        codeContainer?.setBackground(ContextCompat.getDrawable(JOINApplication.appContext, R.drawable.V0))
        codeContainer?.startAnimation(shakeAnimation)

        // Set error message.
        errorText?.text = message
        // clearVoucherError hides this with INVISIBLE, so the text keeps its space in the layout.
        errorText?.visibility = View.VISIBLE
    }

    override fun hideStatusIcon() {
        statusIcon?.visibility = View.INVISIBLE
    }

    override fun setSoftInputAdjustResize() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        submitButton?.setEnabled(enabled)
    }

    override fun enableInput() {
       // Delegates to the imported setInputEnabled helper.
       setInputEnabled(true)
    }

    override fun clearVoucherError() {
        codeContainer?.setBackground(ContextCompat.getDrawable(JOINApplication.appContext, R.drawable.U0))
        errorText?.visibility = View.INVISIBLE
    }

    override fun showError(message: String?) {
        val context = activity
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.B)
            val messageToBeDisplayed =
                if (message == null) JOINApplication.appContext.getString(R.string.D) else message
            builder.setMessage(messageToBeDisplayed)
            builder.setCancelable(true)
            // A null listener means the button only dismisses the dialog.
            builder.setPositiveButton(R.string.Y0, null)
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment  VoucherRedeemFragment.
         */
        fun newInstance(): VoucherRedeemFragment {
            val fragment = VoucherRedeemFragment()
            // Attaching the presenter right after construction lets initPresenter skip creating a
            // second one.
            fragment.presenter = VoucherRedeemPresenter(fragment)
            return fragment
        }
    }
}
