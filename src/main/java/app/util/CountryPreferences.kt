package app.util

import android.content.Context

/** The reader's country, as the device's locale gives it; the backend's market is named by it. */
class CountryPreferences private constructor(val countryCode: String) {
    companion object {
        fun get(context: Context) = CountryPreferences(context.resources.configuration.locales[0].country)
    }
}
