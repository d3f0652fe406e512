/*
 * Keeps the reader's settings, title, sync flag, accepted legal documents and per-event counters
 * in a preferences store, read back as a PreferenceSet with defaults for absent keys. Every write
 * goes through edit, which calls each registered listener after the store has saved it.
 * updatePreference and toggleFlag also emit the written value on the changes flow once saved, so
 * observeChanges hears only those two paths, while observePreferences follows every change.
 */
package app.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.data.AccountRepository
import app.data.AnalyticsEvent
import app.data.DocumentStore
import app.data.LegalDocuments.LegalDocType
import app.data.UserPreferences
import app.library.IndicatorFilter
import app.library.SortMode
import app.model.ThemeMode
import app.model2.Format
import app.settings.Settings
import entity.PreferenceSet
import entity.PreferenceValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The reader's settings and the app's counters, kept in the preferences store. */
class DefaultUserPreferences(
    private val store: DataStore<Preferences>,
    private val accountRepository: AccountRepository,
    private val documentStore: DocumentStore,
) : UserPreferences {
    /**
     * With no collector an emitted value is dropped; with collectors, up to 16 wait in the buffer
     * before emit suspends.
     */
    private val changes = MutableSharedFlow<PreferenceValue>(extraBufferCapacity = 16)
    private val listeners = mutableListOf<UserPreferences.PreferenceListener>()

    /**
     * Absent keys fall back to SYSTEM theme, annotations and news on, no pending sync, ALL filter
     * and DEFAULT sort; languages and tags come back sorted because the stored sets keep no order,
     * and events counted zero are left out of eventCounts. Stored names are read with valueOf and
     * tags with toLong.
     */
    private fun Preferences.toSet() = PreferenceSet(
        themeMode = this[THEME]?.let { ThemeMode.valueOf(it) } ?: ThemeMode.SYSTEM,
        annotationsEnabled = this[ANNOTATIONS] ?: true,
        newsEnabled = this[NEWS] ?: true,
        syncPending = this[SYNC_PENDING] ?: false,
        title = this[TITLE],
        acceptedLegalDocuments = this[LEGAL].orEmpty().map { LegalDocType.valueOf(it) }.toSet(),
        eventCounts = AnalyticsEvent.values().associateWith { this[eventKey(it)] ?: 0 }.filterValues { it > 0 },
        librarySettings = Settings(
            filterType = this[FILTER_TYPE]?.let { IndicatorFilter.valueOf(it) } ?: IndicatorFilter.ALL,
            languages = this[LANGUAGES].orEmpty().sorted(),
            tags = this[TAGS].orEmpty().map { it.toLong() }.sorted(),
            sortType = this[SORT_TYPE]?.let { SortMode.valueOf(it) } ?: SortMode.DEFAULT,
            formats = this[FORMATS].orEmpty().map { Format.valueOf(it) }.toSet(),
        ),
    )

    /**
     * A legal acceptance is added to the stored set, so accepting one twice keeps one entry.
     */
    private fun MutablePreferences.write(value: PreferenceValue) = when (value) {
        is PreferenceValue.Theme -> this[THEME] = value.mode.name
        is PreferenceValue.Annotations -> this[ANNOTATIONS] = value.enabled
        is PreferenceValue.News -> this[NEWS] = value.enabled
        is PreferenceValue.LegalAccepted -> this[LEGAL] = this[LEGAL].orEmpty() + value.type.name
        is PreferenceValue.Library -> writeLibrary(value.settings)
    }

    private suspend fun edit(block: (MutablePreferences) -> Unit) {
        store.edit(block)
        // Iterates a copy so a listener that registers another while being called does not disturb
        // the loop.
        listeners.toList().forEach { it.onPreferencesChanged() }
    }

    override suspend fun putPreference(title: String) = edit { it[TITLE] = title }

    override suspend fun setFlag(status: Boolean) = edit { it[SYNC_PENDING] = status }

    override suspend fun loadPreferences(): PreferenceSet = store.data.first().toSet()

    /**
     * Removes every key in KEYS, each event counter included, so later reads give the defaults.
     */
    override suspend fun clearPreferences() = edit { prefs -> KEYS.forEach { prefs.remove(it) } }

    /**
     * An event counted for the first time goes from 0 to 1.
     */
    override suspend fun trackPreferenceEvent(event: AnalyticsEvent) = edit { it[eventKey(event)] = (it[eventKey(event)] ?: 0) + 1 }

    override suspend fun updatePreference(value: PreferenceValue) {
        edit { it.write(value) }
        // Emitted only after the store has saved the value and the listeners have run.
        changes.emit(value)
    }

    override fun observePreferences(): Flow<PreferenceSet> = store.data.map { it.toSet() }

    override fun observeChanges(): Flow<PreferenceValue> = changes

    override fun registerListener(listener: UserPreferences.PreferenceListener) {
        listeners += listener
    }

    /**
     * Replaces every setting with the set's values in one edit; the set's eventCounts are not
     * written, so counters stay as stored.
     */
    override suspend fun applyPreferenceSet(set: PreferenceSet) = edit { prefs ->
        prefs[THEME] = set.themeMode.name
        prefs[ANNOTATIONS] = set.annotationsEnabled
        prefs[NEWS] = set.newsEnabled
        prefs[SYNC_PENDING] = set.syncPending
        // A null title removes the stored one rather than keeping it.
        set.title?.let { prefs[TITLE] = it } ?: prefs.remove(TITLE)
        prefs[LEGAL] = set.acceptedLegalDocuments.map { it.name }.toSet()
        prefs.writeLibrary(set.librarySettings)
    }

    /**
     * Languages, tags and formats become sets, dropping duplicates; tags are stored as decimal
     * strings.
     */
    private fun MutablePreferences.writeLibrary(settings: Settings) {
        this[FILTER_TYPE] = settings.filterType.name
        this[LANGUAGES] = settings.languages.toSet()
        this[TAGS] = settings.tags.map { it.toString() }.toSet()
        this[SORT_TYPE] = settings.sortType.name
        this[FORMATS] = settings.formats.map { it.name }.toSet()
    }

    /**
     * Goes through updatePreference, so the new annotations value is also emitted to
     * observeChanges.
     */
    override suspend fun toggleFlag(status: Boolean) = updatePreference(PreferenceValue.Annotations(status))

    private companion object {
        val THEME = stringPreferencesKey("theme_mode")
        val ANNOTATIONS = booleanPreferencesKey("annotations_enabled")
        val NEWS = booleanPreferencesKey("news_enabled")
        val SYNC_PENDING = booleanPreferencesKey("sync_pending")
        val TITLE = stringPreferencesKey("title")
        val LEGAL = stringSetPreferencesKey("accepted_legal_documents")
        val FILTER_TYPE = stringPreferencesKey("library_filter")
        val LANGUAGES = stringSetPreferencesKey("library_languages")
        val TAGS = stringSetPreferencesKey("library_tags")
        val SORT_TYPE = stringPreferencesKey("library_sort")
        val FORMATS = stringSetPreferencesKey("library_formats")
        fun eventKey(event: AnalyticsEvent) = intPreferencesKey("event_${event.name}")
        // The keys clearPreferences removes: every fixed key plus one counter key per
        // AnalyticsEvent.
        val KEYS = listOf(THEME, ANNOTATIONS, NEWS, SYNC_PENDING, TITLE, LEGAL, FILTER_TYPE, LANGUAGES, TAGS, SORT_TYPE, FORMATS) + AnalyticsEvent.values().map { eventKey(it) }
    }
}
