/*
 * Bike kinds mapped to integer codes, where no entry uses 4.
 */
package cc.join

enum class BikeType(val code: Int) {
    ROADBIKE(1),
    MOUNTAINBIKE(2),
    GRAVEL(3),
    TREKKINGBIKE(5)
}
