/*
 * Holds the default smoothing factor used when none is given.
 */
package sv.lib.squircleshape

public object CornerSmoothing {
    public val smoothing : Float
        get() = 0.72f
}
