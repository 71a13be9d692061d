/*
 * Declares FeatureFlags as an empty singleton object that holds no flags.
 */
package cc.join.join_cycling.classes.featureflags

object FeatureFlags
