/*
 * Composable that requests a list of runtime permissions and hands the caller the grant result for
 * each permission string.
 */
package zendesk.messaging.android.internal.permissions.compose

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.collections.immutable.ImmutableList

@Composable
fun RuntimePermissionsHandler(
    permissionsList: ImmutableList<RuntimePermission>,
    onResult: (Set<Map.Entry<String, Boolean>>) -> Unit
) {
    // The result maps each requested permission string to whether it was granted, and its entries
    // are passed on as they are.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsResult: Map<String, Boolean> ->
        onResult(permissionsResult.entries)
    }

    val permissions = permissionsList.map { it.permission }.toTypedArray()

    // Keyed on the list, so the request runs again only when a different list arrives, not on
    // every recomposition; an empty list launches nothing.
    LaunchedEffect(permissionsList) {
        if (permissions.isNotEmpty()) {
            launcher.launch(permissions)
        }
    }
}
