/*
 * Single-method callback that receives a HorizontalSliderView and an integer index.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView

interface OnRouteSelectedListener {
    fun onRouteSelected(sliderView: HorizontalSliderView, index: Int)
}
