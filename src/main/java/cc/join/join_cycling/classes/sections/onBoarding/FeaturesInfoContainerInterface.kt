/*
 * Declares no members; FeaturesInfoContainerActivity implements it as its presenter's view.
 */
package cc.join.join_cycling.classes.sections.onBoarding

interface FeaturesInfoContainerInterface
