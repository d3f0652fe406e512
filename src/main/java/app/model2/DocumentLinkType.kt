package app.model2

import kotlinx.serialization.Serializable

/** The labels under which the library lists a version's formats. */
object DocumentLinkType {
    @Serializable
    enum class LinkKind(val format: Format?) { PDF(Format.PDF), HTML(Format.HTML) }
}
