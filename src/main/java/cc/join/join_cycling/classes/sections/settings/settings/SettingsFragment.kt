/*
 * Shows the settings screen, where a horizontal picker, a notifications button and a back button
 * all forward to a SettingsPresenter. The presenter is attached by newInstance, or rebuilt in
 * onCreateView with a DefaultSystemOptionInteractor when restoring from saved state. bindViews
 * must run after that, because setupPicker skips the picker when presenter is null. Picker counts,
 * labels and selections map to SystemOption entries by ordinal.
 */
package cc.join.join_cycling.classes.sections.settings.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnStringSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.StringPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.StringPickerAdapterDataSource

class SettingsFragment : BaseFragment(), SettingsInterface {

    private var notificationButton: Button? = null
    private var pickerView: HorizontalPickerView? = null
    /**
     * Set by newInstance or, after state restore, by onCreateView; if it is still null, the
     * buttons do nothing and the picker gets no adapter.
     */
    private var presenter: SettingsPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.z1, container, false)

        // Falls back to an empty View so the fragment still returns a non-null view.
        if (view == null) {
            return View(activity)
        }

        // If we have saved state and no presenter, inject dependencies using the context
        if (savedInstanceState != null && presenter == null) {
            val systemOptionInteractor = DefaultSystemOptionInteractor(view.context)
            presenter = SettingsPresenter(this, systemOptionInteractor)
        }

        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // Dropped so the fragment keeps no stale views on the back stack; with pickerView null,
        // the picker callbacks ignore any late calls.
        notificationButton = null
        pickerView = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    private fun bindViews(view: View) {
        notificationButton = view.findViewById(R.id.V9)
        pickerView = view.findViewById(R.id.Jg)

        // The picker is set up before the click listeners and reads the current option from the
        // presenter to preselect it.
        setupPicker()
        // Runs after notificationButton is bound, since it also sets that button's typeface.
        applyTypefaces(view)

        view.findViewById<ImageButton>(R.id.i0)
            .setOnClickListener { presenter?.onBackClick() }

        notificationButton?.setOnClickListener {
            presenter?.onNotificationsClick()
        }
    }

    private fun applyTypefaces(view: View) {
        view.findViewById<TextView>(R.id.If).typeface =
            JOINApplication.gothamMediumTypeface
        view.findViewById<TextView>(R.id.c6).typeface =
            JOINApplication.gothamMediumTypeface
        view.findViewById<TextView>(R.id.Kg).typeface =
            JOINApplication.gothamMediumTypeface
        notificationButton?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun setupPicker() {
        val pickerView = pickerView
        if (pickerView != null && presenter != null) {
            val adapter = StringPickerAdapter(
                recyclerView = pickerView,
                listener = pickerSelectionListener,
                dataSource = pickerDataSourceListener,
            )
            pickerView.setAdapter(adapter)
            // The position is the stored option's enum ordinal, which matches the label order from
            // getTitle.
            adapter.setSelectedPosition(presenter!!.getSelectedOptionIndex())
        }
    }

    // Data source and selection listener of the unit system picker
    private val pickerDataSourceListener: StringPickerAdapterDataSource =
        object : StringPickerAdapterDataSource {
            override fun getCount(horizontalPickerView: HorizontalPickerView): Int {
                // Callbacks only answer for this fragment's own picker; any other picker gets zero
                // items.
                return if (horizontalPickerView == pickerView) {
                    presenter?.getOptionCount() ?: 0
                } else {
                    0
                }
            }

            override fun getTitle(
                horizontalPickerView: HorizontalPickerView,
                index: Int
            ): String {
                return if (horizontalPickerView == pickerView) {
                    presenter?.let {
                        // Resolves the presenter's string resource id to text, e.g. index 1 gives
                        // METRIC's label; without a presenter an empty string is returned.
                        horizontalPickerView.context.getString(it.getOptionLabel(index))
                    } ?: ""
                } else {
                    ""
                }
            }
        }

    private val pickerSelectionListener: OnStringSelectedListener =
        object : OnStringSelectedListener {
            override fun onSelected(horizontalPickerView: HorizontalPickerView, index: Int) {
                if (horizontalPickerView == pickerView) {
                    // The index is the picker position, which the presenter maps back to a
                    // SystemOption and saves through the interactor.
                    presenter?.onOptionSelected(index)
                }
            }
        }

    companion object {
        // Creates the fragment with a presenter bound to the given interactor
        fun newInstance(systemOptionInteractor: SystemOptionInteractor): SettingsFragment {
            val fragment = SettingsFragment()

            // Sets the presenter before any view is created, so the restore branch in onCreateView
            // does not replace it.
            fragment.presenter = SettingsPresenter(fragment, systemOptionInteractor)
            return fragment
        }
    }
}
