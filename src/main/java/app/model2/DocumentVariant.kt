package app.model2

/** One format of a document version, with the reader's rights on it and its download state. */
sealed class DocumentVariant {
    abstract val versionId: Long
    abstract val own: Boolean
    abstract val trial: Boolean
    abstract val size: Long?
    abstract val trialSize: Long?
    abstract val loadingStatus: LoadingStatus
    abstract val format: Format

    val isOwned: Boolean get() = own

    /** A trial can be read without owning the variant. */
    val isAvailable: Boolean get() = trial

    data class PdfVariant(
        override val versionId: Long,
        override val own: Boolean,
        override val trial: Boolean,
        override val size: Long?,
        override val trialSize: Long?,
        override val loadingStatus: LoadingStatus,
        val numberOfPages: Long,
        val lastPage: Int,
    ) : DocumentVariant() {
        override val format: Format get() = Format.PDF
    }

    data class HtmlVariant(
        override val versionId: Long,
        override val own: Boolean,
        override val trial: Boolean,
        override val size: Long?,
        override val trialSize: Long?,
        override val loadingStatus: LoadingStatus,
        val lastPosition: HtmlPosition?,
    ) : DocumentVariant() {
        override val format: Format get() = Format.HTML
    }
}
