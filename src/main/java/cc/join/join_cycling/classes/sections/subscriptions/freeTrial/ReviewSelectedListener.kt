/*
 * Implements the photo-selection callback for a horizontal slider, but the handler is empty, so
 * selecting a photo does nothing.
 */
package cc.join.join_cycling.classes.sections.subscriptions.freeTrial

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnPhotoSelectedListener

class ReviewSelectedListener : OnPhotoSelectedListener {
    override fun onPhotoSelected(sliderView: HorizontalSliderView, position: Int) {
    }
}
