package app.di

import app.log.Logger
import app.time.Clock
import app.util.Dispatcher
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import network.RequestTagInterceptor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** The app-wide plumbing: the background dispatcher and the HTTP clients the APIs run on. */
class AppComponent {
    /** The backend keeps the reader's session in a cookie; both clients share it. */
    private val cookies = object : CookieJar {
        private val store = ConcurrentHashMap<String, Cookie>()
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = cookies.forEach { store[it.name] = it }
        override fun loadForRequest(url: HttpUrl): List<Cookie> = store.values.filter { it.matches(url) }
    }

    fun providesDispatcher(): Dispatcher = Dispatcher(Dispatchers.IO)

    fun providesDataSource(clock: Clock): Interceptor = RequestTagInterceptor(clock)

    /** The client of the APIs whose requests carry tags. */
    fun providesUseCase(dataSource: Interceptor, dispatcher: Dispatcher, logger: Logger): OkHttpClient =
        providesUseCaseWithoutSource(dispatcher, logger).newBuilder().apply { interceptors().add(0, dataSource) }.build()

    fun providesUseCaseWithoutSource(dispatcher: Dispatcher, logger: Logger): OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookies)
        .addInterceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            logger.d("Http", "${request.method} ${request.url} -> ${response.code}")
            response
        }
        .build()
}
