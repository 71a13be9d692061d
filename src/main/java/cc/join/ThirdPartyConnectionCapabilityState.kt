/*
 * Three capability states, with snake_case labels such as "not_available".
 */
package cc.join

enum class ThirdPartyConnectionCapabilityState(
    val label: String
) {
    ENABLED("enabled"),
    AVAILABLE("available"),
    NOT_AVAILABLE("not_available")
}
