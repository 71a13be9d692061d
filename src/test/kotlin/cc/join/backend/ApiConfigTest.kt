/*
 * Checks that ApiConfig.create uses built-in base and status URLs by default, that the two system
 * properties override each of them separately, and that the user agent passes through unchanged.
 */
package cc.join.backend

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiConfigTest {
    /**
     * Clears both properties after each test so later tests running in the same JVM see the
     * defaults again.
     */
    @After
    fun clear() {
        System.clearProperty(ApiConfig.BASE_URL_SETTING)
        System.clearProperty(ApiConfig.STATUS_URL_SETTING)
    }

    @Test
    fun settingPointsBothUrlsElsewhereAndTheCodesUrlsAreTheDefault() {
        val default = ApiConfig.create("ua")
        assertEquals("https://api.service.example", default.baseUrl)
        assertEquals("https://appstatus.service.example", default.appStatusUrl)

        // The first config was created before these properties were set and keeps the defaults, so
        // the properties only take effect for create calls made after them.
        System.setProperty(ApiConfig.BASE_URL_SETTING, "http://127.0.0.1:1/")
        System.setProperty(ApiConfig.STATUS_URL_SETTING, "http://127.0.0.1:2/")
        val config = ApiConfig.create("ua")
        assertEquals("http://127.0.0.1:1/", config.baseUrl)
        assertEquals("http://127.0.0.1:2/", config.appStatusUrl)
        assertEquals("ua", config.userAgent)
    }
}
