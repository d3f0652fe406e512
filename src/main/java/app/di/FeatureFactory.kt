/*
 * Builds each repository and service from the stores, APIs, database and scopes passed in. It
 * keeps no state, so every call returns a new object and the caller decides sharing and build
 * order. The parameters set the order: SettingsStore and SyncDataSource first, then
 * PageDataRepository, DocumentsRepository and AccountRepository, then DocumentStore and
 * UserPreferences, and the services that need those after them. Most methods return the concrete
 * Default class; the three with a declared return type hand out only the interface.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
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
import app.data.AccountRepository
import app.data.BackupManager
import app.data.DocumentStore
import app.data.DocumentsRepository
import app.data.ItemRepository
import app.data.MediaStore
import app.data.PageDataRepository
import app.data.SettingsStore
import app.data.SyncDataSource
import app.data.UserPreferences
import app.document.DocumentFilesRepository
import app.document.DocumentSettings
import app.document.PublicationRepository
import app.document.SearchRepository
import app.log.Logger
import app.repository.DefaultAccountRepository
import app.repository.DefaultAccountStore
import app.repository.DefaultBackupManager
import app.repository.DefaultConnectionState
import app.repository.DefaultDocumentStore
import app.repository.DefaultExportSource
import app.repository.DefaultFileStore
import app.repository.DefaultItemRepository
import app.repository.DefaultLegalDocuments
import app.repository.DefaultLinkProcessor
import app.repository.DefaultMediaStore
import app.repository.DefaultProgressListener
import app.repository.DefaultRetryPolicy
import app.repository.DefaultSessionController
import app.repository.DefaultSettingsRepository
import app.repository.DefaultSettingsStore
import app.repository.DefaultSyncDataSource
import app.repository.DefaultTaskStore
import app.repository.DefaultUserPreferences
import app.util.Dispatcher
import app.work.WorkScheduler
import dagger.Lazy
import de.silkcode.lookup.data.source.local.AppDatabase
import kotlinx.coroutines.CoroutineScope

/** Creates the implementation of each of the app's repositories and services. */
class FeatureFactory {
    /**
     * The SettingsStore built here is what createSettingsRepository, createPageDataRepository and
     * later creators take as settingsStore.
     */
    fun createSettingsStore(context: Context, mainStore: DataStore<Preferences>) = DefaultSettingsStore(context, mainStore)

    fun createSyncDataSource(mainStore: DataStore<Preferences>) = DefaultSyncDataSource(mainStore)

    fun createSessionController(sessionScope: CoroutineScope) = DefaultSessionController(sessionScope)

    fun createProgressListener(printShopApi: PrintShopApi) = DefaultProgressListener(printShopApi)

    fun createConnectionState(
        context: Context, database: AppDatabase, configStore: DataStore<Preferences>, extraStore: DataStore<Preferences>,
        stateStore: DataStore<Preferences>, dispatcher: Dispatcher,
    ) = DefaultConnectionState(context, database, configStore, extraStore, stateStore, dispatcher)

    fun createSettingsRepository(context: Context, database: AppDatabase, statisticsApi: StatisticsApi, settingsStore: SettingsStore) =
        DefaultSettingsRepository(context, database, statisticsApi, settingsStore)

    /**
     * Returns DocumentFilesRepository typed as PageDataRepository, which the documents,
     * document-store, search and link-processor creators take.
     */
    fun createPageDataRepository(
        context: Context, documentApi: DocumentApi, database: AppDatabase, dispatcher: Dispatcher,
        settingsStore: SettingsStore, processScope: CoroutineScope,
    ): PageDataRepository = DocumentFilesRepository(context, documentApi, database, dispatcher, settingsStore, processScope)

    /**
     * The ItemRepository built here is what createExportSource takes.
     */
    fun createItemRepository(database: AppDatabase, syncDataSource: SyncDataSource) = DefaultItemRepository(database, syncDataSource)

    /**
     * UserPreferences and MediaStore come as dagger Lazy because both are built, through
     * createUserPreferences and createMediaStore, from an AccountRepository, and
     * createAccountRepository itself needs this DocumentsRepository. Lazy defers them until the
     * first get(), after this object exists.
     */
    fun createDocumentsRepository(
        versionApi: VersionApi, documentApi: DocumentApi, database: AppDatabase, pageDataRepository: PageDataRepository,
        userPreferences: Lazy<UserPreferences>, syncDataSource: SyncDataSource, mediaStore: Lazy<MediaStore>,
    ): DocumentsRepository =
        PublicationRepository(versionApi, documentApi, database, pageDataRepository, userPreferences, syncDataSource, mediaStore)

    /**
     * Needs the DocumentsRepository, so it comes after createDocumentsRepository; several later
     * creators take the AccountRepository it returns.
     */
    fun createAccountRepository(
        context: Context, readerApi: ReaderApi, translationApi: TranslationApi, mainStore: DataStore<Preferences>,
        database: AppDatabase, settingsStore: SettingsStore, documentsRepository: DocumentsRepository,
        logger: Logger, processScope: CoroutineScope,
    ) = DefaultAccountRepository(context, readerApi, translationApi, mainStore, database, settingsStore, documentsRepository, logger, processScope)

    /**
     * Takes two preference stores, localStore and mainStore, and an AccountRepository, so it
     * follows createAccountRepository; createUserPreferences in turn needs its result.
     */
    fun createDocumentStore(
        database: AppDatabase, localStore: DataStore<Preferences>, mainStore: DataStore<Preferences>, accountApi: AccountApi,
        pageDataRepository: PageDataRepository, accountRepository: AccountRepository, context: Context, dispatcher: Dispatcher,
    ) = DefaultDocumentStore(database, localStore, mainStore, accountApi, pageDataRepository, accountRepository, context, dispatcher)

    fun createMediaStore(productApi: ProductApi, pakApi: PakApi, versionApi: VersionApi, database: AppDatabase, accountRepository: AccountRepository) =
        DefaultMediaStore(productApi, pakApi, versionApi, database, accountRepository)

    /**
     * The return type is spelled app.data.SearchRepository because the imported SearchRepository
     * is the implementation in app.document. Only the search-history and paged-version DAOs are
     * passed, not the whole database.
     */
    fun createSearchRepository(
        context: Context, documentsRepository: DocumentsRepository, pageDataRepository: PageDataRepository,
        database: AppDatabase, searchApi: SearchApi,
    ): app.data.SearchRepository =
        SearchRepository(context, documentsRepository, pageDataRepository, database.searchHistoryDao(), database.pagedVersionDao(), searchApi)

    /**
     * Needs both AccountRepository and DocumentStore, so it can be built only after them. The
     * account store, legal documents, file store, retry policy, export source and backup manager
     * all take its result.
     */
    fun createUserPreferences(mainStore: DataStore<Preferences>, accountRepository: AccountRepository, documentStore: DocumentStore) =
        DefaultUserPreferences(mainStore, accountRepository, documentStore)

    fun createAccountStore(database: AppDatabase, tokenApi: TokenApi, userPreferences: UserPreferences, mainStore: DataStore<Preferences>) =
        DefaultAccountStore(database, tokenApi, userPreferences, mainStore)

    fun createLegalDocuments(context: Context, configApi: ConfigApi, userPreferences: UserPreferences) =
        DefaultLegalDocuments(context, configApi, userPreferences)

    fun createFileStore(context: Context, database: AppDatabase, linkApi: LinkApi, userPreferences: UserPreferences) =
        DefaultFileStore(context, database, linkApi, userPreferences)

    fun createRetryPolicy(
        documentSettings: DocumentSettings, googlePlayApi: GooglePlayApi, userPreferences: UserPreferences,
        context: Context, processScope: CoroutineScope,
    ) = DefaultRetryPolicy(documentSettings, googlePlayApi, userPreferences, context, processScope)

    fun createExportSource(
        itemRepository: ItemRepository, userPreferences: UserPreferences, accountRepository: AccountRepository,
        database: AppDatabase, syncApi: SyncApi,
    ) = DefaultExportSource(itemRepository, userPreferences, accountRepository, database, syncApi)

    /**
     * Its result feeds createTaskStore and RuntimeFeatureFactory's createWorkScheduler.
     */
    fun createBackupManager(
        context: Context, profileApi: ProfileApi, versionApi: VersionApi, mainStore: DataStore<Preferences>, database: AppDatabase,
        userPreferences: UserPreferences, mediaStore: MediaStore, settingsStore: SettingsStore,
    ) = DefaultBackupManager(context, profileApi, versionApi, mainStore, database, userPreferences, mediaStore, settingsStore)

    /**
     * Takes the BackupManager, so it is built after createBackupManager.
     */
    fun createTaskStore(
        imageApi: ImageApi, database: AppDatabase, context: Context, settingsStore: SettingsStore,
        backupManager: BackupManager, processScope: CoroutineScope,
    ) = DefaultTaskStore(imageApi, database, context, settingsStore, backupManager, processScope)

    /**
     * syncScheduler is a WorkScheduler from RuntimeFeatureFactory, itself built from
     * DocumentsRepository, MediaStore, BackupManager and AccountRepository, so link processing is
     * built after all of them.
     */
    fun createLinkProcessor(
        documentsRepository: DocumentsRepository, pageDataRepository: PageDataRepository,
        accountRepository: AccountRepository, documentStore: DocumentStore, syncScheduler: WorkScheduler,
    ) = DefaultLinkProcessor(documentsRepository, pageDataRepository, accountRepository, documentStore, syncScheduler)
}
