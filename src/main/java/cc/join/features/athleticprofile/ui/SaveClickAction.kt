/*
 * Forwards a save click to the view model with the profile from the Loaded state given at
 * construction, not a later one.
 */
package cc.join.features.athleticprofile.ui

import cc.join.features.athleticprofile.AthleticProfileViewModel

internal class SaveClickAction(
  private val viewModel: AthleticProfileViewModel,
  private val loaded: AthleticProfileViewModel.State.Loaded
) : () -> Unit {
  val onSaveClick: () -> Unit = { viewModel.onSaveClicked(loaded.profile) }
  override fun invoke(): Unit = onSaveClick()
}
