/*
 * Shows a screen for picking one of an event's distances, with a horizontal picker and a field
 * showing that distance's elevation. Setup runs in a fixed order. `newInstance` attaches a
 * presenter, `onCreateView` inflates the layout and binds the views, and `onViewCreated` has the
 * presenter call back into `setUpViews`. `onResume` lets the presenter refresh the status bar, the
 * value and the button text. Scrolling toggles a toolbar shadow and background. `onDestroyView`
 * drops every view reference through the presenter.
 */
package cc.join.join_cycling.classes.sections.events.distance

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.DistancePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnDistancePositionSelectedListener
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.models.events.Event

class EventDistanceFragment : BaseFragment(), EventDistanceInterface {
  private var toolbarContainer: ViewGroup? = null
  private var shadowView: View? = null
  private var closeButton: ShadeImageButton? = null
  private var titleText: TextView? = null
  private var subtitleText: TextView? = null
  private var distancePicker: HorizontalPickerView? = null
  private var valueEditText: MaterialEditText? = null
  private var confirmButton: Button? = null
  private var presenter: EventDistancePresenter? = null

  private var rootView: View? = null
  private var scrollView : ScrollView? = null
  /**
   * A single instance is kept so the same object can be both added and removed as the scroll
   * listener.
   */
  private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
    updateScrollState()
  }
  private val onDistancePositionSelectedListener = object : OnDistancePositionSelectedListener {
    override fun onDistancePositionSelected(pickerView: HorizontalPickerView, position: Int) {
      presenter?.selectDistance(position)
    }
  }

  /**
   * Must run before `setUpViews`, since every setup step works through these nullable references.
   */
  private fun bindViews(view: View) {
    scrollView = view.findViewById(R.id.Hd)
    closeButton = view.findViewById(R.id.j0)
    toolbarContainer = view.findViewById(R.id.p9)
    shadowView = view.findViewById(R.id.Rf)
    titleText = view.findViewById(R.id.If)
    subtitleText = view.findViewById(R.id.t3)
    distancePicker = view.findViewById(R.id.r3)
    valueEditText = view.findViewById(R.id.Q3)
    confirmButton = view.findViewById(R.id.Z1)
    rootView = view
  }

  /**
   * The presenter supplies both the values and the initial index. `selectPosition` is called after
   * the adapter is attached, and user selections flow back through
   * `onDistancePositionSelectedListener` to `presenter.selectDistance`. Without a presenter, the
   * picker gets no adapter.
   */
  private fun setupDistancePicker() {
    val presenter = this.presenter ?: return
    distancePicker?.let {
      val adapter = DistancePickerAdapter(recyclerView = it, positionListener = onDistancePositionSelectedListener, values = presenter.getDistanceValues())
      distancePicker?.adapter = adapter
      adapter.selectPosition(presenter.getSelectedIndex())
    }
  }

  private fun applyTypefaces() {
    titleText?.typeface = JOINApplication.gothamBookTypeface
    subtitleText?.typeface = JOINApplication.gothamMediumTypeface
    confirmButton?.typeface = JOINApplication.gothamMediumTypeface
  }

  /**
   * A presenter is created here only when restoring from saved state and none exists. In that case
   * it starts without an event, and `restoreState` fills the event and selection in from the
   * Bundle.
   */
  private fun initPresenter(savedInstanceState: Bundle?) {
    if (savedInstanceState != null && presenter == null) {
      presenter = EventDistancePresenter(this)
      presenter?.restoreState(savedInstanceState)
    }
  }

  /**
   * Any scroll offset above zero, say 12, shows the shadow and gives the toolbar its solid colour.
   * At 0 the shadow is gone and the background is transparent.
   */
  private fun updateScrollState() {
    shadowView?.visibility = if (scrollView?.scrollY ?: 0 > 0) View.VISIBLE else View.GONE
    toolbarContainer?.setBackgroundColor(
      if (scrollView?.scrollY ?: 0 > 0) {
        ContextCompat.getColor(JOINApplication.appContext, R.color.w)
      } else {
        Color.TRANSPARENT
      }
    )
  }

  private fun onCloseClicked(view: View) {
    presenter?.finish()
  }

  private fun onConfirmClicked(view: View) {
    presenter?.onNextClicked()
  }

  /**
   * Called by the presenter from `onViewCreated`, after `bindViews`, so the picker and edit text
   * can be filled from the presenter. The close listener is attached to a view looked up again
   * from `rootView`, not to `closeButton`.
   */
  override fun setUpViews() {
    applyTypefaces()
    setupDistancePicker()
    updateValueEditText()
    rootView?.findViewById<ImageButton>(R.id.j0)?.setOnClickListener {
      onCloseClicked(it)
    }
    confirmButton?.setOnClickListener {
      onConfirmClicked(it)
    }
    scrollView?.let {
      // Listeners can only be added to a live `ViewTreeObserver`, so the check prevents adding to
      // one that is no longer alive.
      if (it.viewTreeObserver != null && it.viewTreeObserver.isAlive) {
        scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
      }
    }
  }

  override fun setValueText(value: String) {
    valueEditText?.setText(value)
  }

  override fun applyLightStatusBar() {
    updateStatusBarAppearance(true)
  }

  /**
   * Called through `presenter.onViewDestroyed` so that no view outlives the fragment's view
   * hierarchy.
   */
  override fun clearViews() {
    rootView = null
    scrollView = null
    toolbarContainer = null
    shadowView = null
    closeButton = null
    titleText = null
    subtitleText = null
    distancePicker = null
    valueEditText = null
    confirmButton = null
  }

  override fun getHostActivity(): Activity? {
    return activity
  }

  override fun setConfirmButtonText(text: Int) {
    confirmButton?.text = resources.getString(text)
  }

  /**
   * The presenter is set up before the views are bound, so it exists by the time `onViewCreated`
   * forwards to it.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.Q0, container, false)
    initPresenter(savedInstanceState)
    bindViews(view)
    return view
  }

  /**
   * Removal is guarded by `isAlive` because a dead observer cannot be changed.
   */
  override fun onDestroyView() {
    activity?.window?.decorView?.viewTreeObserver?.let {
      if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
    }
    presenter?.onViewDestroyed()
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    presenter?.onResume()
  }

  /**
   * The presenter writes its event and selection into `outState` before the base class saves its
   * own state.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    presenter?.saveState(outState)
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter?.onViewCreated()
  }

  /**
   * Sets the elevation value and a title with the unit label. A missing presenter leaves an empty
   * title.
   */
  override fun updateValueEditText() {
    valueEditText?.setText(presenter?.getSelectedElevationText())
    valueEditText?.setTopMessage(presenter?.getTitleText() ?: "")
    valueEditText?.setUnderlineViewVisible(false)
  }

  override fun handleBackPress(): Boolean {
    presenter?.finish()
    return false
  }

  companion object {
    /**
     * `index` chooses which of the event's distances starts out selected.
     */
    fun newInstance(event: Event, index: Int): EventDistanceFragment {
      val fragment = EventDistanceFragment()
      fragment.presenter = EventDistancePresenter(fragment, event, index)
      return fragment
    }
  }
}
