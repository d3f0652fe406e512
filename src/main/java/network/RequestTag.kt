package network

/**
 * What a request is about. Retrofit puts it on the OkHttp request as its tag; it is never sent as
 * such: [RequestTagInterceptor] turns its [parameters] into query parameters.
 */
open class RequestTag {
    open val parameters: Map<String, String> get() = emptyMap()

    /** The tag of requests that name no version (Java reads it as `RequestTag.Companion.DEFAULT`). */
    object Companion {
        @JvmField
        val DEFAULT = RequestTag()
    }

    /** The tag of cover requests. */
    object Empty {
        @JvmField
        val DEFAULT = RequestTag()
    }
}
