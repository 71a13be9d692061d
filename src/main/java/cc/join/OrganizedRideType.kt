/*
 * Two kinds of organized event, each with a lowercase string label.
 */
package cc.join

enum class OrganizedRideType(val label: String) {
    Ride("ride"),
    Race("race");
}
