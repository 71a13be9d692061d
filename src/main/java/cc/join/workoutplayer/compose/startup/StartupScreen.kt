/*
 * Drives the startup flow on one screen. On first composition it asks the view model to check for
 * an ongoing workout, then crossfades between content keyed on the view model's status. Retrieval
 * shows a small spinner, failure raises an alert dialog, and the two proceed statuses each fire
 * their navigation callback once. Dialog visibility is local state kept outside the crossfade, so
 * it stays on screen after the status branch it came from is gone.
 */
package cc.join.workoutplayer.compose.startup

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.workoutplayer.R

@Composable
private fun LoadingState() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

@Composable
private fun RetrievingOngoingWorkoutStartupScreenPreview() {
    WorkoutPlayerTheme {
        LoadingState()
    }
}

@Composable
fun StartupScreen(
    onStartSession: () -> Unit,
    onOpenSummary: () -> Unit,
    onErrorClick: () -> Unit,
    model: StartupViewModel = viewModel(factory = StartupViewModel.getFactory()),
) {
    // Collection runs only while the lifecycle is at least STARTED, so status changes arriving in
    // the background are picked up on return.
    val state = model.status.collectAsStateWithLifecycle()
    // Uses plain remember rather than rememberSaveable, so an open dialog is not restored after a
    // configuration change.
    var dialogVisible by remember { mutableStateOf(false) }
    // Keyed on Unit, so the check starts once when this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.checkOngoingWorkout()
    }

    Crossfade(state.value, label="startup") { status ->
        when (status) {
            StartupViewModel.Status.CheckForOngoingWorkout -> {
                Box(modifier = Modifier.fillMaxSize())
            }

            StartupViewModel.Status.RetrievingWorkout -> {
                LoadingState()
            }

            StartupViewModel.Status.FailedToRetrieve -> {
                Box(modifier = Modifier.fillMaxSize())
                // Keyed on status, so the dialog is raised once per entry into this branch rather
                // than on each recomposition.
                LaunchedEffect(status) {
                    dialogVisible = true
                }
            }

            StartupViewModel.Status.ProceedToWorkout -> {
                Box(modifier = Modifier.fillMaxSize())
                // Navigation runs inside an effect so the callback fires once per entry into this
                // branch, not during composition itself.
                LaunchedEffect(status) {
                    onStartSession()
                }
            }

            StartupViewModel.Status.ProceedToSummary -> {
                Box(modifier = Modifier.fillMaxSize())
                LaunchedEffect(status) {
                    onOpenSummary()
                }
            }
        }
    }
    // Both dismiss and confirm hide the dialog; only confirm hands control back through
    // onErrorClick.
    if (dialogVisible) {
        JoinAlertDialog(
            title = stringResource(R.string.a),
            text = stringResource(R.string.Y),
            confirmText = stringResource(R.string.d),
            onDismiss = { dialogVisible = false },
            onConfirm = {
                dialogVisible = false
                onErrorClick()
            },
        )
    }
}
