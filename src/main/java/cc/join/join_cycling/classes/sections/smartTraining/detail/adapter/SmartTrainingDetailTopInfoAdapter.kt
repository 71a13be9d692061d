/*
 * Pages views for a ViewPager. Page 0 is a TrainingInfoView and every other page is a
 * LevelInfoView. The callback supplies the page count and each page's data, and it receives every
 * button tap, so the adapter holds no data of its own.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.adapter

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import cc.join.join_cycling.classes.views.smartTrainingDetail.LevelInfoView
import cc.join.join_cycling.classes.views.smartTrainingDetail.TrainingInfoView

class SmartTrainingDetailTopInfoAdapter(private val callback: SmartTrainingDetailTopInfoAdapterInterface) : PagerAdapter() {
    /**
     * These listeners are built once and shared by every page, and each one only forwards the tap
     * to its matching callback method.
     */
    private val onLevelPrimaryClick = View.OnClickListener {
        callback.onLevelPrimaryAction()
    }

    private val onLevelSecondaryClick = View.OnClickListener {
        callback.onLevelSecondaryAction()
    }

    private val onLevelTertiaryClick = View.OnClickListener {
        callback.onLevelTertiaryAction()
    }

    private val onTrainingPrimaryClick = View.OnClickListener {
        callback.onTrainingPrimaryAction()
    }

    private val onTrainingSecondaryClick = View.OnClickListener {
        callback.onTrainingSecondaryAction()
    }

    /**
     * Pages are keyed by the view itself because instantiateItem returns the view, so the pager's
     * key object and the page are the same instance.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as View
    }

    /**
     * Undoes the addView that instantiateItem performed for this page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Read live from the callback, so the adapter keeps no count of its own.
     */
    override fun getCount(): Int {
        return callback.getCount()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: RelativeLayout

        // With a count of 3, position 0 becomes the training page, and positions 1 and 2 both
        // become level pages, each bound with getLevelInfo at its own position.
        if (position == 0) {
            view = TrainingInfoView(container.context).apply {
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                // The view is attached to the container before it is bound.
                container.addView(this)
                bind(
                    callback.getTrainingInfo(position),
                    onTrainingPrimaryClick,
                    onTrainingSecondaryClick
                )
            }
        } else {
            view = LevelInfoView(container.context).apply {
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                container.addView(this)
                bindInfo(
                    callback.getLevelInfo(position),
                    onLevelPrimaryClick,
                    onLevelSecondaryClick,
                    onLevelTertiaryClick
                )
            }
        }

        return view
    }
}
