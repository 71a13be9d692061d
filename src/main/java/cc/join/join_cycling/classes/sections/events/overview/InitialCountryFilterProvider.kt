/*
 * Suspending source of an initial country value, returned untyped.
 */
package cc.join.join_cycling.classes.sections.events.overview

interface InitialCountryFilterProvider {
    suspend fun getInitialCountry(): Any?
}
