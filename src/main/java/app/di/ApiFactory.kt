/*
 * Creates Retrofit services for the backend. It builds one Retrofit per OkHttpClient and reuses
 * it, so all APIs over one client share its base URL, JSON converter and LoadResult call adapter.
 * Every public method only picks the interface type for the generic create.
 */
package app.di

import api.AccountApi
import api.ConfigApi
import api.DocumentApi
import api.GooglePlayApi
import api.ImageApi
import api.LinkApi
import api.PakApi
import api.PrintShopApi
import api.ProductApi
import api.ProfileApi
import api.ReaderApi
import api.SearchApi
import api.StatisticsApi
import api.SyncApi
import api.TokenApi
import api.TranslationApi
import api.VersionApi
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import network.LoadResultCallAdapterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Builds the backend APIs over [baseUrl] (the app's `base_url` setting). */
class ApiFactory(private val baseUrl: String) {
    /**
     * ignoreUnknownKeys lets a response carry fields the models lack without failing to decode;
     * the call adapter gets this same instance.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val converterFactory = json.asConverterFactory("application/json".toMediaType())

    /** One Retrofit per client; every API over that client is created from it. */
    private val retrofits = ConcurrentHashMap<OkHttpClient, Retrofit>()

    /**
     * The map is keyed by the client object, so a client rebuilt with newBuilder gets a Retrofit
     * of its own. Under a race the builder may run twice for one client, but getOrPut keeps only
     * the first Retrofit stored.
     */
    private inline fun <reified T> create(client: OkHttpClient): T = retrofits.getOrPut(client) {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(LoadResultCallAdapterFactory(json))
            .addConverterFactory(converterFactory)
            .build()
    }.create(T::class.java)

    /**
     * Retrofit.create returns a new proxy on every call; only the Retrofit is cached, not the API
     * objects.
     */
    fun createAccountApi(client: OkHttpClient): AccountApi = create(client)
    fun createConfigApi(client: OkHttpClient): ConfigApi = create(client)
    fun createDocumentApi(client: OkHttpClient): DocumentApi = create(client)
    fun createGooglePlayApi(client: OkHttpClient): GooglePlayApi = create(client)
    fun createImageApi(client: OkHttpClient): ImageApi = create(client)
    fun createLinkApi(client: OkHttpClient): LinkApi = create(client)
    fun createPakApi(client: OkHttpClient): PakApi = create(client)
    fun createPrintShopApi(client: OkHttpClient): PrintShopApi = create(client)
    fun createProductApi(client: OkHttpClient): ProductApi = create(client)
    fun createProfileApi(client: OkHttpClient): ProfileApi = create(client)
    fun createReaderApi(client: OkHttpClient): ReaderApi = create(client)
    fun createSearchApi(client: OkHttpClient): SearchApi = create(client)
    fun createStatisticsApi(client: OkHttpClient): StatisticsApi = create(client)
    fun createSyncApi(client: OkHttpClient): SyncApi = create(client)
    fun createTokenApi(client: OkHttpClient): TokenApi = create(client)
    fun createTranslationApi(client: OkHttpClient): TranslationApi = create(client)
    fun createVersionApi(client: OkHttpClient): VersionApi = create(client)
}
