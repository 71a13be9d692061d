/*
 * Navigation contract the presenter uses to push and pop fragments.
 */
package cc.join.join_cycling.classes.sections.settings.settings

import cc.join.features.base.NavigationInterface

interface SettingsInterface : NavigationInterface
