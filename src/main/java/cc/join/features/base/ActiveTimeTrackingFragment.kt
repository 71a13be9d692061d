/*
 * Measures how long the fragment stays active and hands each span as a Duration to the callback
 * from setOnCloseCallback, which does nothing until set. onStart and onResume stamp the start
 * time, and the next onPause, onStop or onDestroy reports it.
 */
package cc.join.features.base

import androidx.fragment.app.Fragment
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

open class ActiveTimeTrackingFragment : Fragment() {
  private var activeStartMillis: Long? = null
  private var onCloseCallback: (Duration) -> Unit = {}

  private fun reportActiveTime() {
    activeStartMillis?.let {
      // Cleared before reporting, so the stop and destroy calls that follow a pause find null and
      // report nothing.
      activeStartMillis = null
      onCloseCallback(
         (System.currentTimeMillis() - it).toDuration(DurationUnit.MILLISECONDS)
      )
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    reportActiveTime()
  }

  override fun onPause() {
    super.onPause()
    reportActiveTime()
  }

  override fun onResume() {
    super.onResume()
    activeStartMillis = System.currentTimeMillis()
  }

  override fun onStart() {
    super.onStart()
    activeStartMillis = System.currentTimeMillis()
  }

  override fun onStop() {
    super.onStop()
    reportActiveTime()
  }

  fun setOnCloseCallback(action: (Duration) -> Unit) {
    onCloseCallback = action
  }
}
