/*
 * Chooses which parent edge MultiplePicturesView pins its thumbnail row to.
 */
package cc.join.join_cycling.classes.customControls.multiplePicturesView

enum class MultiplePicturesGravityType {
    LEFT,
    RIGHT
}
