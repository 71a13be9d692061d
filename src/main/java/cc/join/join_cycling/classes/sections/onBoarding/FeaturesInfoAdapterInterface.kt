/*
 * Supplies the page count and per-position Info for FeaturesInfoAdapter.
 */
package cc.join.join_cycling.classes.sections.onBoarding

interface FeaturesInfoAdapterInterface {
    fun getInfo(position: Int): FeatureInfoView.Info?
    fun getCount(): Int
}
