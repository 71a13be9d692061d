package cc.join.join_cycling

import backend.BackendStandIn
import cc.join.join_cycling.classes.sections.signIn.LoginContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppStartTest {
    @Test
    fun `a first start from the launcher, logged out, shows the sign-in screen`() {
        val screen = BackendStandIn().start().pointAppHere().use { AppStart.startFromLauncher() }
        assertEquals(LoginContainerActivity::class.java, screen.javaClass)
        val texts = AppStart.texts(screen.window.decorView)
        // The failure message is the whole list of texts, so a miss shows what the screen held.
        assertTrue(texts.toString(), "Continue with e-mail" in texts && "Continue with Google" in texts)
    }
}
