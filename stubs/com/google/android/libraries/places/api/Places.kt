/*
 * Stand-in for the Google Places SDK entry point (the SDK is not served here). Holds whether it was
 * initialized and builds clients that answer from the made-up places in res/raw/places.json.
 */
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        initialized = true
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(initialized) { "Places must be initialized first." }
        return PlacesClient(context.applicationContext ?: context)
    }
}
