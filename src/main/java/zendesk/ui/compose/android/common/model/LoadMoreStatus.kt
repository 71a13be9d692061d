/*
 * Names the three states a load-more action reports: LOADING, FAILED or NONE.
 */
package zendesk.ui.compose.android.common.model

internal enum class LoadMoreStatus {
    LOADING,
    FAILED,
    NONE
}
