package app.domain

import app.data.UserPreferences
import entity.PreferenceSet
import kotlinx.coroutines.flow.Flow

/** The reader's settings as they change. */
class GetUserPreferencesUseCase(private val userPreferences: UserPreferences) {
    operator fun invoke(): Flow<PreferenceSet> = userPreferences.observePreferences()
}
