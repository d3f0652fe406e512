package entity

import app.data.AnalyticsEvent
import app.data.LegalDocuments.LegalDocType
import app.model.ThemeMode
import app.settings.Settings

/** The reader's settings on this device, and what the app has counted. */
data class PreferenceSet(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val annotationsEnabled: Boolean = true,
    val newsEnabled: Boolean = true,
    /** The library has changed on the device and not yet been synced. */
    val syncPending: Boolean = false,
    val title: String? = null,
    val acceptedLegalDocuments: Set<LegalDocType> = emptySet(),
    val eventCounts: Map<AnalyticsEvent, Int> = emptyMap(),
    val librarySettings: Settings = Settings(),
)

/** One setting changed. */
sealed class PreferenceValue {
    data class Theme(val mode: ThemeMode) : PreferenceValue()
    data class Annotations(val enabled: Boolean) : PreferenceValue()
    data class News(val enabled: Boolean) : PreferenceValue()
    data class LegalAccepted(val type: LegalDocType) : PreferenceValue()
    data class Library(val settings: Settings) : PreferenceValue()
}
