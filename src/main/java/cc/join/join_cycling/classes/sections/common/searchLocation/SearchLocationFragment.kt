/*
 * Screen where the user types a place search. Each text edit goes to a SearchLocationPresenter,
 * and the presenter's adapter fills the RecyclerView with the results. The presenter is set only
 * by newInstance, which wires it to this fragment as its view and to the caller's
 * SelectLocationInterface as the receiver of the chosen place. The fragment also manages the soft
 * keyboard: it shows it on resume and hides it on stop, on clear, and when the result list is
 * touched.
 */
package cc.join.join_cycling.classes.sections.common.searchLocation

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.analytics.SearchLocationEvents
import cc.join.analytics.manager
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton

class SearchLocationFragment : BaseFragment(), SearchLocationInterface {

    companion object {

        /**
         * Use this rather than the constructor. A fragment created any other way, such as one
         * recreated through its no-argument constructor, has no presenter and pops itself in
         * onCreateView.
         */
        fun newInstance(listener: SelectLocationInterface): SearchLocationFragment {
            val result = SearchLocationFragment()
            result.presenter = SearchLocationPresenter(result, listener)
            return result
        }
    }

    private lateinit var searchEditText: EditText
    private lateinit var clearButton: ImageButton
    private var presenter: SearchLocationPresenter? = null

    private val clearClickListener = View.OnClickListener { onClearClick(it) }

    override fun isKeyboardAware() = true

    /**
     * Clearing the text fires the watcher with an empty string, which cancels any pending search
     * and empties the list. clearSearch then also resets the stored query.
     */
    private fun onClearClick(v: View) {
        hideKeyboard()
        searchEditText.text.clear()
        presenter?.clearSearch()
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The clear button is visible whenever there is any text, and the presenter decides
            // from the length whether to search.
            clearButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            presenter?.onQueryChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val result = inflater.inflate(R.layout.y1, container, false) ?: return View(activity)
        // Without a presenter the screen cannot work, so it leaves the back stack. The views are
        // still bound so that the lateinit fields are set before onResume uses them.
        if (presenter == null) {
            popBackStack()
        }
        bindViews(result)
        return result
    }

    private fun bindViews(view: View) {
        searchEditText = view.findViewById(R.id.Jd)
        clearButton = view.findViewById(R.id.n1)
        val rvLocations = view.findViewById<RecyclerView>(R.id.Gc)
        val viewLayoutManager = LinearLayoutManager(activity)
        viewLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvLocations.layoutManager = viewLayoutManager
        rvLocations.adapter = presenter?.getAdapter()
        applySearchTypeface()
        view.findViewById<ShadeImageButton>(R.id.j0).setOnClickListener(::onCloseClick)
        clearButton.setOnClickListener(clearClickListener)
        // Returning false from onRootTouch lets the list keep scrolling and handling taps after
        // the keyboard is hidden.
        rvLocations.setOnTouchListener { view, _ -> onRootTouch(view) }
        searchEditText.addTextChangedListener(searchTextWatcher)
    }

    private fun applySearchTypeface() {
        this.searchEditText.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun onCloseClick(v: View) {
        presenter?.onCloseClicked()
    }

    private fun hideKeyboard() {
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
        }
    }

    private fun showKeyboardNow(activityRef: FragmentActivity) {
        val imm = activityRef.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun onRootTouch(v: View): Boolean {
        hideKeyboard()
        return false
    }

    /**
     * Tracks the close event and reports the back press as handled by returning true.
     */
    override fun handleBackPress(): Boolean {
        manager.trackEvent(SearchLocationEvents.ClickClose)
        return true
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        focusAndShowKeyboard()
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard()
    }

    private fun focusAndShowKeyboard() {
        activity?.let {
            searchEditText.requestFocus()
            // Showing the keyboard is posted so that it runs after the focus request has been
            // processed.
            searchEditText.post { showKeyboardNow(it) }
        }
    }
}
