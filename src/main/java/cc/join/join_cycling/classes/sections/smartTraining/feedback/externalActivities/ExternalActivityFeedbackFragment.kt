/*
 * Lets the user rate the effort of an external activity with a seek bar, and forwards every click
 * and rating to a presenter. The presenter drives the screen back through
 * ExternalActivityFeedbackInterface. It is built either by newInstance from the activity or, when
 * the fragment is recreated from saved state, in onCreateView. Every presenter call uses a
 * null-safe call, so a fragment left without a presenter ignores them. onResume asks the presenter
 * to refresh the view each time the screen returns.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.externalActivities

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import cc.join.Rpe
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.FragmentExternalActivityFeedbackBinding

class ExternalActivityFeedbackFragment : BaseFragment(), ExternalActivityFeedbackInterface {

    private lateinit var binding: FragmentExternalActivityFeedbackBinding
    /**
     * Stays null when the fragment is created without newInstance and there is no saved bundle.
     */
    private var presenter: ExternalActivityFeedbackPresenter? = null

    companion object {

        /**
         * The presenter is kept in a field, not in fragment arguments, so after recreation it can
         * only come back through initPresenter and the saved bundle.
         */
        fun newInstance(activity: ExternalActivity): ExternalActivityFeedbackFragment {
            val fragment = ExternalActivityFeedbackFragment()
            fragment.presenter = ExternalActivityFeedbackPresenter(fragment, activity)
            return fragment
        }
    }

    fun initPresenter(bundle: Bundle?) {
        // The null check keeps a presenter from newInstance, or an earlier restore, when only the
        // view is rebuilt.
        if (bundle != null && presenter == null) {
            presenter = ExternalActivityFeedbackPresenter(this).apply {
                restoreState(bundle)
            }
        }
    }



    override fun setProgress(progress: Int) {
        binding.ratingSeekBar.progress = progress
    }

    override fun bindViews() {

        binding.hintText.text = presenter?.title

        binding.backButton.setOnClickListener {
            presenter?.onBackClicked()
        }

        binding.submitButton.setOnClickListener {
            presenter?.submit()
        }

        binding.ratingSeekBar.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener {
            // Also fires for programmatic changes such as setProgress; then fromUser is false, so
            // there is no haptic tick, but the rating still reaches the presenter. Progress 0 or 1
            // is sent as 2, and 5 as 5.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
                // The lowest selectable rating is 2
                presenter?.setRpe(if (progress <= 1) 2 else progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Both values are read once per bindViews call, not observed.
        binding.optionTwoLayout.visibility = if(presenter?.isEligibleForPlannedActivity() == true) View.VISIBLE else View.GONE
        binding.notifySwitch.isChecked = presenter?.isSuggestedWorkout() == true
        // A click listener, unlike a checked-change listener, is not triggered by setting
        // isChecked above, so the initial state is not echoed to the presenter.
        binding.notifySwitch.setOnClickListener {
            presenter?.setSuggestedWorkout(binding.notifySwitch.isChecked)
        }

    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun showConfirmationDialog(message: String?) {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.error_title)
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.error_message_generic))
            builder.setCancelable(true)
            // Only confirming sends the feedback; cancel just dismisses the dialog.
            builder.setPositiveButton(R.string.confirm) { _, _ ->
                presenter?.sendFeedback()
            }
            builder.setNegativeButton(R.string.cancel, null)
            builder.create().show()
        }
    }

    override fun showMessageDialog(message: String?) {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.error_title)
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.error_message_generic))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.ok, null)
            builder.create().show()
        }
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun setProgressVisible(visible: Boolean) {
        // INVISIBLE keeps the bar's layout space. The host also blocks touches while loading, if
        // it is a BaseActivity.
        binding.loadingBar.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setTouchEnabled(!visible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentExternalActivityFeedbackBinding.inflate(layoutInflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter?.updateView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun animateBackground(from: Int, to: Int) {
        // The transition cross-fades from the current background to a new gradient over 300 ms.
        // The TransitionDrawable then stays as the background and becomes the source for the next
        // call.
        if (from != to) {
            val source = binding.optionOneLayout.background
            val currentColors = intArrayOf(from, to)
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, currentColors)
            // The same 6 dp radius as setBackgroundGradient, so animated and direct backgrounds
            // match.
            gradientDrawable.cornerRadius = DimensionsUtils.dpToPx(6f).toFloat()
            val transition = TransitionDrawable(arrayOf(source, gradientDrawable.current))
            binding.optionOneLayout.background = transition
            transition.startTransition(300)
        }
    }

    /**
     * Replaces the background at once, without animation.
     */
    override fun setBackgroundGradient(start: Int, end: Int) {
        val currentColors = intArrayOf(start, end)
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, currentColors)
        gradientDrawable.cornerRadius = DimensionsUtils.dpToPx(6f).toFloat()
        binding.optionOneLayout.background = gradientDrawable
    }

    override fun setRpeDetails(rpe: Rpe, name: String, explanation: String) {
        // Shows the numeric rating beside its name and explanation.
        binding.noteView.text = rpe.value.toString()
        binding.answerView.text = name
        binding.questionView.text = explanation
    }

}
