/*
 * Rewrites each outgoing request before it is sent. Query parameters come from its RequestTag, and
 * a Date header is set from the injected clock, formatted in UTC.
 */
package network

import app.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import okhttp3.Interceptor
import okhttp3.Response

/** Puts the request's tag values on its URL as query parameters and dates the request. */
class RequestTagInterceptor(private val clock: Clock) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder()
        // setQueryParameter replaces any existing value with that name; requests without a tag
        // keep their URL unchanged.
        request.tag(RequestTag::class.java)?.parameters?.forEach { (name, value) -> url.setQueryParameter(name, value) }
        return chain.proceed(
            request.newBuilder().url(url.build()).header("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(clock.now()).atZone(ZoneOffset.UTC))).build()
        )
    }
}
