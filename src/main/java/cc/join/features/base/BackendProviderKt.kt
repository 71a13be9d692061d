/*
 * Gets an Activity's Backend by casting its Application to BackendProvider, which throws
 * ClassCastException if the Application does not implement it.
 */
@file:JvmName("BackendProviderKt")

package cc.join.features.base

import android.app.Activity
import cc.join.backend.Backend

fun Activity.backendOf(): Backend = (application as BackendProvider).backend
