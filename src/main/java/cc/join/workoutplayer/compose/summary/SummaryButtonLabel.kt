/*
 * Supplies a composable label that shows one localized string resource and takes a RowScope so
 * that row content can call it.
 */
package cc.join.workoutplayer.compose.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.workoutplayer.R

object SummaryButtonLabel {

    @Composable
    fun content(scope: RowScope) {
        Text(
            text = stringResource(R.string.e0)
        )
    }
}
