package app.repository

import app.data.SessionController
import app.data.SessionState
import app.data.TimeSpan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The reading session: a [TimeSpan] from its start to its end (0 while it runs), counting how
 * often it was resumed. Every ended session is handed on to [observeSessionState].
 */
class DefaultSessionController(
    private val sessionScope: CoroutineScope,
) : SessionController {
    private val session = MutableStateFlow<SessionState?>(null)
    private val ended = MutableSharedFlow<SessionState>(replay = 1)

    override fun startSession() {
        val current = session.value
        // A paused session resumes; otherwise a new one starts now.
        session.value = if (current is TimeSpan && current.end != 0L) {
            TimeSpan(current.start, 0, current.count + 1)
        } else {
            current ?: TimeSpan(System.currentTimeMillis(), 0, 0)
        }
    }

    override fun setSession(state: SessionState) {
        session.value = state
    }

    override fun endSession() {
        val current = session.value ?: return
        session.value = null
        val span = if (current.end == 0L) TimeSpan(current.start, System.currentTimeMillis(), (current as? TimeSpan)?.count ?: 0) else current
        sessionScope.launch { ended.emit(span) }
    }

    override fun pauseSession() {
        val current = session.value as? TimeSpan ?: return
        if (current.end == 0L) session.value = TimeSpan(current.start, System.currentTimeMillis(), current.count)
    }

    override fun updateSession(state: SessionState) {
        if (session.value != null) session.value = state
    }

    override fun observeSession(): Flow<SessionState> = session.filterNotNull()

    override fun observeSessionState(): Flow<SessionState> = ended

    override fun getSession(): SessionState? = session.value
}
