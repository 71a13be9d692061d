/*
 * Offers a ViewGroup's direct children as a list under several names; every alias reads the
 * children property, which builds a new list on each call.
 */
package cc.join.join_cycling.classes.extensions

import android.view.View
import android.view.ViewGroup

/**
 * The direct children, in layout order.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

fun ViewGroup.children(): List<View> = children

val ViewGroup.childViews: List<View>
    get() = children

fun childViews(viewGroup: ViewGroup): List<View> = viewGroup.children

@JvmName("childViewsOf")
fun ViewGroup.getChildViews(): List<View> = children
