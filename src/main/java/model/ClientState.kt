package model

import app.model2.CategoryClientState
import kotlinx.serialization.Serializable

/** The reader's client state the server keeps: the categories and the documents in each. */
@Serializable
data class ClientState(val categories: List<CategoryClientState>)
