/*
 * Navigation contract the presenter uses to pop the search screen.
 */
package cc.join.join_cycling.classes.sections.common.searchLocation

import cc.join.features.base.NavigationInterface

interface SearchLocationInterface : NavigationInterface
