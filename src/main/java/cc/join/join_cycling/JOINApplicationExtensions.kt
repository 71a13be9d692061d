/*
 * Casts the application context to JOINApplication, throwing ClassCastException when the app runs
 * under another Application class.
 */
package cc.join.join_cycling

import android.app.Activity
import android.content.Context

fun Activity.getJoinApplicationFromActivity(): JOINApplication
 = applicationContext as JOINApplication

fun Context.getJoinApplicationFromContext(): JOINApplication = applicationContext as JOINApplication
