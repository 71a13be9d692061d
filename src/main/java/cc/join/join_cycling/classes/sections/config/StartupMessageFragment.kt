/*
 * Shows a startup message with a title, body, optional back button and optional action button,
 * leaving the decisions to StartupMessagePresenter. create builds the presenter with the message,
 * while a system-recreated fragment rebuilds it from saved state in onCreateView. Lifecycle
 * callbacks forward to the presenter: onViewCreated shows the message, onStart binds its service,
 * onSaveInstanceState saves, and onDestroy unregisters receivers. A scroll listener is added in
 * onResume and removed in onPause, and it shows a top separator once the content scrolls.
 */
package cc.join.join_cycling.classes.sections.config

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.config.StartupMessage
import cc.join.join_cycling.databinding.FragmentStartupMessageBinding

class StartupMessageFragment : BaseFragment(), StartupMessageInterface {

    /**
     * Set in onCreateView; members reading it before then would throw.
     */
    private lateinit var binding: FragmentStartupMessageBinding

    private var presenter: StartupMessagePresenter? = null
    /**
     * Null while the fragment is not attached to an activity.
     */
    override fun getHostContext(): Context? {
        return activity
    }

    /**
     * Kept as one instance so onPause removes the same listener that onResume added.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateTopSeparator(this) }

    private fun updateViews() {
        // With no presenter none of the views change.
        presenter?.let {
            binding.backImageButton.visibility = if (it.isDismissible()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            binding.messageText.setText(it.getMessageBody())
            binding.titleText.setText(it.getMessageTitle())

            binding.actionButton.visibility = if (it.hasAction()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // A null label falls back to the R.string.go text. The label is set even when the
            // button is hidden.
            binding.actionButton.text = it.getActionLabel() ?: getString(R.string.go)
        }
    }

    private fun bindClickListeners() {
        binding.backImageButton.setOnClickListener { onBackButtonClicked(this, it) }
        binding.actionButton.setOnClickListener { onActionButtonClicked(this, it) }
    }

    override fun setupViews() {
        bindClickListeners()
        updateViews()
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // Only a fragment rebuilt without create has saved state and no presenter. A fragment kept
        // on the back stack keeps its presenter and ignores the bundle.
        if (savedInstanceState != null && presenter == null) {
            presenter = StartupMessagePresenter(this, LocalBroadcastManager.getInstance(JOINApplication.getAppContext())).also {
                it.restoreState(savedInstanceState)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStartupMessageBinding.inflate(inflater, container, false)

        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter?.showMessageView()
    }

    override fun refreshViews() {
        updateViews()
    }

    override fun setLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun handleBackPress(): Boolean {
        // The presenter may save on each back press; false is returned either way.
        presenter?.saveIfNotMandatory()

        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        presenter?.bindService()
    }

    override fun onDestroy() {
        presenter?.unregisterReceivers()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        presenter?.setLightStatusBar()

        // Adding a listener to a ViewTreeObserver that is no longer alive throws, hence the
        // isAlive check here and in onPause.
        binding.scrollView.viewTreeObserver?.takeIf { it.isAlive }?.let {
            binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    override fun onPause() {
        super.onPause()

        binding.scrollView.viewTreeObserver?.takeIf { it.isAlive }?.let {
            binding.scrollView.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        }
    }

    companion object {
        fun create(message: StartupMessage?): StartupMessageFragment {
            val fragment = StartupMessageFragment()

            fragment.presenter = StartupMessagePresenter(
                fragment, LocalBroadcastManager.getInstance(JOINApplication.getAppContext()), message
            )

            return fragment
        }

        private fun updateTopSeparator(fragment: StartupMessageFragment) {
            // For example, scrollY 0 hides the separator and scrollY 12 shows it.
            fragment.binding.topSeparatorView.visibility = if (fragment.binding.scrollView.scrollY > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        private fun onBackButtonClicked(fragment: StartupMessageFragment, view: View?) {
            fragment.presenter?.dismiss()
        }

        private fun onActionButtonClicked(fragment: StartupMessageFragment, view: View?) {
            fragment.presenter?.openAction()
        }
    }
}
