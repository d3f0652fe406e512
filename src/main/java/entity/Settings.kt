package entity

/** The library's state on this device, as the sync keeps it. */
data class Settings(val library: Library) {
    /** The library items (their local ids) in the reader's order. */
    data class Library(val itemIds: List<Long>)
}

/** A change of the stored library. */
data class RecordUpdate(val library: Settings.Library)

/** Something the reader did in the library, counted on this device. */
data class ActivityEvent(val name: String)

/** Asks for a library item to be added at the end of the library. */
data class LinkRequest(val itemId: Long)

/** Where the library's sync stands. */
enum class Status { IDLE, PENDING, SYNCED }

/** The library and its sync state as a saved session held them. */
data class SessionData(val library: Settings.Library, val status: Status)

/** Told of each change of the stored library. */
fun interface SyncCallback {
    fun onChanged(record: Settings)
}
