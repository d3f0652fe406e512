package app.model

import androidx.room.Entity

/** A library item listed in a publication. */
@Entity(tableName = "entry_records", primaryKeys = ["itemId", "refId"])
data class EntryRecord(
    val itemId: Long,
    val refId: Long,
)
