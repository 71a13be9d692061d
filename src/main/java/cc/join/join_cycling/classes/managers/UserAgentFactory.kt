/*
 * Builds the user-agent string from a fixed version and package name, the device SDK level, and
 * whether the tablet resource flag is set.
 */
package cc.join.join_cycling.classes.managers

import android.content.res.Resources
import android.os.Build
import cc.join.join_cycling.R

object UserAgentFactory {

    fun buildUserAgent(resources: Resources): String {
        val formFactor = if (resources.getBoolean(R.bool.is_tablet)) "tablet" else "phone"
        return String.format(
                "JOIN/%s; %s; Android %s; %s", "9.2.0", "cc.join.cycling",
                Build.VERSION.SDK_INT, formFactor
        )
    }
}
