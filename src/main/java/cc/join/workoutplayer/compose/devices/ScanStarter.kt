/*
 * Single-method interface that begins a scan and returns a Cancellable for it.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.Cancellable

fun interface ScanStarter {
    fun start(): Cancellable
}
