/*
 * Hosts the athletic profile Compose screen in a fragment and shares its view model with the
 * activity, so that state outlives the fragment. The shouldScrollToBottom argument, set through
 * newInstance, is copied into the view model's hasUnsavedChanges flag each time the view is
 * created, and back presses are forwarded to the view model.
 */
package cc.join.features.athleticprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels

import cc.join.features.athleticprofile.ui.AthleticProfileScreen
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme

class AthleticProfileFragment : BaseFragment() {
  private val viewModel by activityViewModels<AthleticProfileViewModel>()

  override fun isKeyboardAware(): Boolean = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val shouldScrollToBottom = requireArguments().getBoolean(KEY_SHOULD_SCROLL_TO_BOTTOM)

    // This runs on every view creation, so a recreated view resets the flag from the argument.
    viewModel.hasUnsavedChanges = shouldScrollToBottom

    return ComposeView(requireContext()).apply {
      // Disposes the composition when the view tree's lifecycle is destroyed, which ties it to the
      // fragment's view rather than to the window.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      setContent {
        JoinTheme {
          AthleticProfileScreen(viewModel)
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    updateStatusBarAppearance(isLight = true)
  }

  override fun handleBackPress(): Boolean {
    // Every back press goes to the view model's back handling; the result is always false.
    viewModel.onBackPressed()

    return false
  }

  companion object {
    private const val KEY_SHOULD_SCROLL_TO_BOTTOM = "shouldScrollToBottom"

    fun newInstance(shouldScrollToBottom: Boolean): AthleticProfileFragment {
      return AthleticProfileFragment().apply {
        arguments = bundleOf(KEY_SHOULD_SCROLL_TO_BOTTOM to shouldScrollToBottom)
      }
    }
  }
}
