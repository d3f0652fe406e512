/*
 * Acceptance is written with updatePreference and read back from the preferences'
 * acceptedLegalDocuments set, either once through loadPreferences or as a flow through
 * observePreferences.
 */
package app.repository

import android.content.Context
import api.ConfigApi
import app.data.LegalDocuments
import app.data.LegalDocuments.LegalDocType
import app.data.UserPreferences
import entity.PreferenceValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Which legal documents the reader has accepted, kept with the reader's settings. */
class DefaultLegalDocuments(
    private val context: Context,
    private val configApi: ConfigApi,
    private val userPreferences: UserPreferences,
) : LegalDocuments {

    override suspend fun saveLegalAcceptance(type: LegalDocType, email: String) =
        userPreferences.updatePreference(PreferenceValue.LegalAccepted(type))

    override suspend fun loadLegalDocuments() {
        userPreferences.loadPreferences()
    }

    /**
     * The set becomes a list, so each accepted type appears once, in the set's iteration order.
     */
    override fun observeLegalDocuments(): Flow<List<LegalDocType>> =
        userPreferences.observePreferences().map { it.acceptedLegalDocuments.toList() }

    /** Whether the reader has accepted [type]. */
    override suspend fun acceptLegalDocument(type: LegalDocType): Boolean =
        type in userPreferences.loadPreferences().acceptedLegalDocuments
}
