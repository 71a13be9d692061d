package cc.join.join_cycling

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ScratchDump {
    fun dump(v: View, d: String = "") {
        val name = try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }
        val vis = when (v.visibility) { View.VISIBLE -> "V"; View.INVISIBLE -> "I"; else -> "G" }
        println("DUMP $d${v.javaClass.simpleName}#$name $vis ${v.width}x${v.height}" + ((v as? TextView)?.text?.let { " '$it'" } ?: ""))
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$d  ")
    }
    fun event() = SocialSteps.standIn().use { JobRun.signIn(it); val a = SocialSteps.link("eventId=11"); dump(a.window.decorView) }
    @Test fun group() = SocialSteps.standIn().use { JobRun.signIn(it); val a = SocialSteps.link("groupId=3"); dump(a.window.decorView) }
    fun profile() = SocialSteps.standIn().use { JobRun.signIn(it); val a = SocialSteps.link("userId=202"); dump(a.window.decorView) }
}
