/*
 * Returns the first RuntimePermission whose permission string equals the argument, or null if none
 * does.
 */
package zendesk.messaging.android.internal.permissions.compose

internal fun findRuntimePermission(permission: String): RuntimePermission? {
    return RuntimePermission.entries.find { runtimePermission: RuntimePermission ->
        runtimePermission.permission == permission
    }
}
