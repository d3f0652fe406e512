package app.remote.dto

import kotlinx.serialization.Serializable

@Serializable
class RemoteEntry
