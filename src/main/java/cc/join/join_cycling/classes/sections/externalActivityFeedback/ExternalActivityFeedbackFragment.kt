/*
 * Hosts the feedback screen for an external activity as the passive view of
 * ExternalActivityFeedbackPresenter. The fragment forwards clicks, seek-bar moves and the
 * suggested-workout toggle to the presenter. The presenter drives the screen back through the
 * interface methods. The presenter comes from newInstance, or is rebuilt from the saved Bundle
 * after recreation, and the binding exists only after onCreateView.
 */
package cc.join.join_cycling.classes.sections.externalActivityFeedback

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.showFragmentLoading
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.FragmentExternalActivityFeedbackBinding

class ExternalActivityFeedbackFragment: BaseFragment(), ExternalActivityFeedbackInterface {

    companion object {
        /**
         * Only this path gives the presenter the activity and flag; a fragment recreated by the
         * system starts with a null presenter.
         */
        fun newInstance(activity: ExternalActivity, comingFromPerformanceTestDay: Boolean): ExternalActivityFeedbackFragment {
            val fragment = ExternalActivityFeedbackFragment()
            fragment.presenter = ExternalActivityFeedbackPresenter(fragment, activity, comingFromPerformanceTestDay)
            return fragment
        }
    }

    private lateinit var binding: FragmentExternalActivityFeedbackBinding


    /**
     * Nullable because a recreated fragment has no presenter until createPresenter runs, so every
     * call goes through ?. and is skipped while it is null.
     */
    private var presenter: ExternalActivityFeedbackPresenter? = null

    // Rebuilds the presenter from saved state when the fragment is recreated
    private fun createPresenter(savedInstanceState: Bundle?) {
        // A presenter already set by newInstance is kept, and the first creation with no Bundle
        // builds nothing here.
        if (savedInstanceState != null && presenter == null) {
            val p = ExternalActivityFeedbackPresenter(this)
            presenter = p
            p.restoreState(savedInstanceState)
        }
    }

    override fun setFeedbackText(value: String, name: String, explanation: String) {
        binding.noteView.setText(value)
        binding.answerView.setText(name)
        binding.questionView.setText(explanation)
    }

    override fun showLoading() {
        showFragmentLoading(true)
    }

    /**
     * Every binding access here needs onCreateView to have run, since binding is lateinit.
     */
    override fun bindViews() {
        binding.titleText.setText(presenter?.getTitle())
        binding.backButton.setOnClickListener { presenter?.onBackPressed() }
        binding.submitButton.setOnClickListener { presenter?.submit() }
        binding.ratingSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Haptics fire only for drags; setProgress from the presenter also reaches
                // onProgressChanged with fromUser false.
                if (fromUser) {
                    bar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
                // Values below 2 are reported as 2
                presenter?.setRpe(maxOf(progress, 2))
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        binding.run {
            // The suggested-workout row is shown only when the presenter reports a performance
            // test.
            suggestedWorkoutContainer.visibility = (if (presenter?.isPerformanceTest == true) View.VISIBLE else View.GONE)
            suggestedWorkoutSwitch.isChecked = (presenter?.isSuggestedWorkout == true)
            suggestedWorkoutSwitch.setOnClickListener {
                // The click listener runs after the switch has toggled, so isChecked is already
                // the new value.
                presenter?.setSuggestedWorkout(binding.suggestedWorkoutSwitch.isChecked)
            }
        }
    }

    override fun showError(message: String?) {
        // If the fragment is detached, activity is null and no dialog appears.
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.error)
            builder.setMessage(message ?: JOINApplication.getAppContext().getString(R.string.error_generic))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.ok, null)
            builder.create().show()
        }
    }

    override fun setProgress(progress: Int) {
        binding.ratingSeekBar.setProgress(progress)
    }

    override fun setLoading(isLoading: Boolean) {
        // INVISIBLE keeps the bar's layout space, so content does not shift while loading.
        binding.loadingBar.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setInteractionEnabled(!isLoading)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentExternalActivityFeedbackBinding.inflate(layoutInflater, container, false)
        createPresenter(savedInstanceState)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter?.updateView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before super so that it goes into the same Bundle that
        // createPresenter later restores.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun showConfirmDialog(message: String?) {
        activity?.let{
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.error)
            builder.setMessage(message ?: JOINApplication.getAppContext().getString(R.string.error_generic))
            builder.setCancelable(true)
            // Retry hands control back to the presenter, while cancel only closes the dialog.
            builder.setPositiveButton(R.string.retry) { _, _ ->
                presenter?.retry()
            }
            builder.setNegativeButton(R.string.cancel, null)
            builder.create().show()
        }
    }

    override fun animateBackground(fromColor: Int, toColor: Int) {
        // Equal colors leave the current background unchanged and start no transition.
        if (fromColor == toColor) {
            return
        }

        // The first layer is the existing background and the second is the new gradient, so
        // startTransition cross-fades from old to new.
        val layerDrawable = TransitionDrawable(arrayOf(
            binding.optionOneLayout.background,
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(fromColor, toColor)
            ).apply {
                // Six dp is converted to pixels because cornerRadius takes pixels.
                cornerRadius = DimensionsUtils.dpToPx(6f)
            }.current
        ))
        binding.optionOneLayout.background = layerDrawable
        // Runs for 300 ms.
        layerDrawable.startTransition(300)
    }

    override fun setBackgroundGradient(fromColor: Int, toColor: Int) {
        // Unlike animateBackground, this replaces the background at once, even when both colors
        // are the same.
        binding.optionOneLayout.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(fromColor, toColor))
            .apply { cornerRadius = DimensionsUtils.dpToPx(6f) }
    }
}
