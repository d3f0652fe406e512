/*
 * Adapts Retrofit calls so that an API declaring Call<LoadResult<T>> is served by a plain Call<T>.
 * The factory matches the return type, and the Adapter tells Retrofit to decode bodies as T.
 * ResultCall then turns every response or failure into a successful Retrofit Response holding a
 * LoadResult, so callers never reach onFailure and receive errors as values.
 */
package network

import app.error.AppError
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.Request
import okio.Timeout
import result.LoadResult
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets the APIs' suspend methods return [LoadResult]: a body becomes its value; an HTTP error
 * becomes [AppError.Api] with the server's error code and message; a failed connection
 * [AppError.Io]; an unreadable body [AppError.Unknown].
 */
class LoadResultCallAdapterFactory(private val json: Json) : CallAdapter.Factory() {

    /**
     * For Call<LoadResult<PublicationDto>> the body type becomes PublicationDto. Any other shape
     * returns null, so Retrofit moves on to its next factory.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != LoadResult::class.java) return null
        return Adapter<Any>(getParameterUpperBound(0, resultType as ParameterizedType))
    }

    private inner class Adapter<T : Any>(private val bodyType: Type) : CallAdapter<T, Call<LoadResult<T>>> {
        /**
         * Retrofit's converter decodes the body as the inner type, not as LoadResult.
         */
        override fun responseType(): Type = bodyType
        override fun adapt(call: Call<T>): Call<LoadResult<T>> = ResultCall(call)
    }

    /** The body of the server's error answers. */
    @Serializable
    private class ErrorBody(val code: String, val message: String? = null)

    private inner class ResultCall<T : Any>(private val delegate: Call<T>) : Call<LoadResult<T>> {

        override fun enqueue(callback: Callback<LoadResult<T>>) = delegate.enqueue(object : Callback<T> {
            // HTTP error statuses also arrive here, and they too are wrapped as a success, so the
            // callback only has to inspect the LoadResult.
            override fun onResponse(call: Call<T>, response: Response<T>) =
                callback.onResponse(this@ResultCall, Response.success(toResult(response)))

            override fun onFailure(call: Call<T>, t: Throwable) =
                callback.onResponse(this@ResultCall, Response.success(toResult(t)))
        })

        override fun execute(): Response<LoadResult<T>> = Response.success(
            try {
                toResult(delegate.execute())
            } catch (e: IOException) {
                // Only IOException is turned into a result here; any other exception from execute
                // reaches the caller.
                toResult(e)
            }
        )

        private fun toResult(response: Response<T>): LoadResult<T> {
            val body = response.body()
            if (response.isSuccessful && body != null) return LoadResult.LoadResultSuccess(body)
            // A successful status with no body, such as a 204, becomes an unknown error.
            if (response.isSuccessful) return LoadResult.LoadResultError(AppError.Unknown())
            val text = response.errorBody()?.string().orEmpty()
            // When the error body is not the expected JSON, the code falls back to http. plus the
            // status, for example http.404, and the message falls back to the HTTP reason phrase.
            val error = runCatching { json.decodeFromString<ErrorBody>(text) }.getOrNull()
            return LoadResult.LoadResultError(
                AppError.Api(error?.code ?: "http.${response.code()}", error?.message ?: response.message())
            )
        }

        private fun toResult(t: Throwable): LoadResult<T> =
            LoadResult.LoadResultError(if (t is IOException) AppError.Io else AppError.Unknown(t))

        /**
         * The clone wraps a clone of the delegate, so the copy can be run again with the same
         * mapping.
         */
        override fun clone(): Call<LoadResult<T>> = ResultCall(delegate.clone())
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
