/*
 * Supplies ViewPager pages: each position gets a new full-size FeatureInfoView, added to the
 * container and then bound with the provider's Info for that position. The view itself is the page
 * key, so isViewFromObject compares against it and destroyItem removes it. Without a provider the
 * count is 0.
 */
package cc.join.join_cycling.classes.sections.onBoarding

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

class FeaturesInfoAdapter(private var infoProvider: FeaturesInfoAdapterInterface?) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = FeatureInfoView(container.context)
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        container.addView(view)
        // The position also serves as bind's index, so position 0 gets the first-page layout.
        view.bind(infoProvider?.getInfo(position), position)
        return view
    }

    override fun getCount(): Int {
        return infoProvider?.getCount() ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as View
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
