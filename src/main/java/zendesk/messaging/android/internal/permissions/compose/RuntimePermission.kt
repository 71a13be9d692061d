/*
 * Pairs each runtime permission the messaging screens can request with its Android permission
 * string and an optional string resource.
 */
package zendesk.messaging.android.internal.permissions.compose

import android.Manifest
import androidx.annotation.StringRes
import zendesk.messaging.R

internal enum class RuntimePermission(
    val permission: String,
    @StringRes val labelResId: Int? = null
) {
    POST_NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS),
    CAMERA(Manifest.permission.CAMERA),
    /**
     * Only this entry sets labelResId; the other two leave it null.
     */
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.r)
}
