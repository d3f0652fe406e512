/*
 * Builds the app's whole object graph by hand in one class. Each property is created by a module's
 * provide function from properties declared above it. Kotlin runs the property initializers and
 * the init block from top to bottom, so a property may only use ones declared earlier. The Lazy
 * lambdas passed to the documents repository are the only forward references. The init block
 * registers the documents repository's confirmation handler, which talks to the UI through
 * codeConfirmation. The view model factory at the end hands the built objects to screens.
 */
package de.silkcode.lookup

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.account.AccountViewModel
import app.auth.ReaderAuthManager
import app.cache.CacheStore
import app.categories.CategoriesViewModel
import app.data.DocumentsRepository
import app.data.MediaStore
import app.data.UserPreferences
import app.di.*
import app.document.DocumentSettings
import app.documents.DocumentVersionViewModel
import app.domain.GetUserPreferencesUseCase
import app.library.LibraryViewModel
import app.log.Logger
import app.login.LoginViewModel
import app.mainscreen.MainViewModel
import app.mainscreen.UserPreferencesViewModel
import app.search.SearchViewModel
import app.shop.PrintShopViewModel
import app.shop.PurchaseViewModel
import billing.StoreBilling
import app.media.detail.MediaDetailViewModel
import app.time.Clock
import app.ui.annotations.viewmodel.AnnotationsViewModel
import app.versions.VersionViewModel
import dagger.Lazy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import library.filter.LibraryFiltersViewModel
import reader.PdfReaderViewModel
import reader.PageShareViewModel
import stubs.auth.StandInReaderAuthManager
import ui.signup.SignUpViewModel

/**
 * The composition root: every part of the app, built once, in dependency order, by the modules'
 * providers. The one cycle (documents → preferences and media → account → documents) is broken by
 * handing the documents repository [Lazy] preferences and media stores.
 */
class AppGraph(context: Context, baseUrl: String = context.getString(R.string.base_url)) {
    /**
     * Only the application context is stored and passed to the providers, so the graph holds no
     * Activity however long it lives.
     */
    private val appContext = context.applicationContext

    // The inputs no provider makes.
    private val appComponent = AppComponent()
    private val apiFactory = ApiFactory(baseUrl)
    private val featureFactory = FeatureFactory()
    private val runtimeFeatureFactory = RuntimeFeatureFactory()
    private val serviceBinder = ServiceBinder()
    private val databaseFactory = DatabaseFactory()
    private val clock = Clock()
    private val logger = Logger()
    private val cacheStore = CacheStore()
    private val documentSettings = DocumentSettings()
    /**
     * Each scope has its own SupervisorJob, so a failed child coroutine cancels neither its
     * siblings nor the scope. processScope is the one public scope and is passed to the page data,
     * account, retry, task and runtime feature providers.
     */
    val processScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Used only by the database provider, so that work runs on the IO pool.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Plumbing and storage.
    val dispatcher = RepositoryModule.provideRepository(appComponent)
    /**
     * Used only by httpClient; plainHttpClient is built without it.
     */
    private val dataSource = DataSourceModule.provideDataSource(appComponent, clock)
    private val configStore = ConfigStoreModule.provideConfigStore(serviceBinder, appContext)
    private val extraStore = ExtraStoreModule.provideExtraStore(serviceBinder, appContext)
    private val localStore = LocalStoreModule.provideLocalStore(serviceBinder, appContext)
    private val mainStore = MainStoreModule.provideMainStore(serviceBinder, appContext)
    private val stateStore = StateStoreModule.provideStateStore(serviceBinder, appContext)
    val database = DatabaseModule.provideAppDatabase(databaseFactory, appContext, cacheStore, ioScope)
    private val httpClient = UseCaseModule.provideUseCase(appComponent, dataSource, dispatcher, logger)
    private val plainHttpClient = UseCaseWithoutSourceModule.provideUseCaseWithoutSource(appComponent, dispatcher, logger)

    // The backend; config.json and absolute URLs carry no tags.
    private val accountApi = AccountApiModule.provideAccountApi(apiFactory, httpClient)
    /**
     * configApi is the only API built on plainHttpClient; every other API here uses httpClient,
     * which carries dataSource.
     */
    val configApi = ConfigApiModule.provideConfigApi(apiFactory, plainHttpClient)
    private val documentApi = DocumentApiModule.provideDocumentApi(apiFactory, httpClient)
    private val googlePlayApi = GooglePlayApiModule.provideGooglePlayApi(apiFactory, httpClient)
    private val imageApi = ImageApiModule.provideImageApi(apiFactory, httpClient)
    private val linkApi = LinkApiModule.provideLinkApi(apiFactory, httpClient)
    private val pakApi = PakApiModule.providePakApi(apiFactory, httpClient)
    private val printShopApi = PrintShopApiModule.providePrintShopApi(apiFactory, httpClient)
    private val productApi = ProductApiModule.provideProductApi(apiFactory, httpClient)
    private val profileApi = ProfileApiModule.provideProfileApi(apiFactory, httpClient)
    private val readerApi = ReaderApiModule.provideReaderApi(apiFactory, httpClient)
    private val searchApi = SearchApiModule.provideSearchApi(apiFactory, httpClient)
    private val statisticsApi = StatisticsApiModule.provideStatisticsApi(apiFactory, httpClient)
    private val syncApi = SyncApiModule.provideSyncApi(apiFactory, httpClient)
    private val tokenApi = TokenApiModule.provideTokenApi(apiFactory, httpClient)
    private val translationApi = TranslationApiModule.provideTranslationApi(apiFactory, httpClient)
    private val versionApi = VersionApiModule.provideVersionApi(apiFactory, httpClient)

    // Repositories and services.
    val settingsStore = SettingsStoreModule.provideSettingsStore(featureFactory, appContext, mainStore)
    val syncDataSource = SyncDataSourceModule.provideSyncDataSource(featureFactory, mainStore)
    val sessionController = SessionControllerModule.provideSessionController(featureFactory, sessionScope)
    val progressListener = ProgressListenerModule.provideProgressListener(featureFactory, printShopApi)
    val connectionState = ConnectionStateModule.provideConnectionState(featureFactory, appContext, database, configStore, extraStore, stateStore, dispatcher)
    val settingsRepository = SettingsRepositoryModule.provideSettingsRepository(featureFactory, appContext, database, statisticsApi, settingsStore)
    val pageDataRepository = PageDataRepositoryModule.providePageDataRepository(featureFactory, appContext, documentApi, database, dispatcher, settingsStore, processScope)
    val itemRepository = ItemRepositoryModule.provideItemRepository(featureFactory, database, syncDataSource)
    /**
     * userPreferences and mediaStore are still unset at this point. Each Lazy lambda reads its
     * property only when get() is called, rereading the val each time. A get() during this
     * constructor would therefore see the unset field, which is null. A get() after AppGraph has
     * finished returns the built instance.
     */
    val documentsRepository = DocumentsRepositoryModule.provideDocumentsRepository(
        featureFactory, versionApi, documentApi, database, pageDataRepository,
        Lazy<UserPreferences> { userPreferences }, syncDataSource, Lazy<MediaStore> { mediaStore },
    )
    /**
     * Takes documentsRepository, so it must follow it. mediaStore and userPreferences, which both
     * take accountRepository, must come after this.
     */
    val accountRepository = FeatureModule.provideFeature(featureFactory, appContext, readerApi, translationApi, mainStore, database, settingsStore, documentsRepository, logger, processScope)
    val documentStore = DocumentStoreModule.provideDocumentStore(featureFactory, database, localStore, mainStore, accountApi, pageDataRepository, accountRepository, appContext, dispatcher)
    val mediaStore: MediaStore = MediaStoreModule.provideMediaStore(featureFactory, productApi, pakApi, versionApi, database, accountRepository)
    val searchRepository = SearchRepositoryModule.provideSearchRepository(featureFactory, appContext, documentsRepository, pageDataRepository, database, searchApi)
    val userPreferences: UserPreferences = UserPreferencesModule.provideUserPreferences(featureFactory, mainStore, accountRepository, documentStore)
    val accountStore = AccountStoreModule.provideAccountStore(featureFactory, database, tokenApi, userPreferences, mainStore)
    val legalDocuments = LegalDocumentsModule.provideLegalDocuments(featureFactory, appContext, configApi, userPreferences)
    val fileStore = FileStoreModule.provideFileStore(featureFactory, appContext, database, linkApi, userPreferences)
    val retryPolicy = RetryPolicyModule.provideRetryPolicy(featureFactory, documentSettings, googlePlayApi, userPreferences, appContext, processScope)
    val exportSource = ExportSourceModule.provideExportSource(featureFactory, itemRepository, userPreferences, accountRepository, database, syncApi)
    val backupManager = BackupManagerModule.provideBackupManager(featureFactory, appContext, profileApi, versionApi, mainStore, database, userPreferences, mediaStore, settingsStore)
    val taskStore = TaskStoreModule.provideTaskStore(featureFactory, imageApi, database, appContext, settingsStore, backupManager, processScope)
    /**
     * Follows backupManager and mediaStore, which it takes; linkProcessor below receives it, so
     * this order must hold.
     */
    val workScheduler = RuntimeFeatureModule.provideRuntimeFeature(runtimeFeatureFactory, processScope, documentsRepository, mediaStore, backupManager, accountRepository)
    /**
     * Built directly rather than by a provider; in this graph only PurchaseViewModel receives it.
     */
    val storeBilling = StoreBilling()
    val linkProcessor = LinkProcessorModule.provideLinkProcessor(featureFactory, documentsRepository, pageDataRepository, accountRepository, documentStore, workScheduler)

    /** Sign-in with a social network: a stand-in (stubs/auth), as no sign-in service can be had here. */
    val readerAuthManager: ReaderAuthManager = StandInReaderAuthManager()

    /** The reader's answer a library sync waits for while the main screen asks to confirm a code. */
    val codeConfirmation = MutableStateFlow<CompletableDeferred<Boolean>?>(null)

    /**
     * Init blocks run in declaration order with the property initializers, so this block must stay
     * below documentsRepository and codeConfirmation. Placed higher, it would touch an unset
     * repository or flow.
     */
    init {
        // The app's one handler: when the server asks, the reader's OK sends the request again.
        documentsRepository.addHandler(object : DocumentsRepository.Handler {
            // For false or null, && short-circuits, and false is returned at once without touching
            // codeConfirmation. Only for true is a new CompletableDeferred published. The call
            // then suspends on await until someone completes it: complete(true) makes handle
            // return true, and complete(false) makes it return false. A second true while one is
            // pending replaces the flow's value, so only the first waiter can complete the earlier
            // deferred.
            override suspend fun handle(requiresConfirmation: Boolean?) =
                requiresConfirmation == true && CompletableDeferred<Boolean>().also { codeConfirmation.value = it }.await()
        })
    }

    /**
     * Used only by MainViewModel and UserPreferencesViewModel, which share this one instance.
     */
    private val getUserPreferences = GetUserPreferencesUseCase(userPreferences)

    /** Creates every view model of the app from the graph. */
    val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            MainViewModel::class.java -> MainViewModel(getUserPreferences, linkProcessor, userPreferences, retryPolicy, exportSource, accountStore, searchRepository, workScheduler)
            UserPreferencesViewModel::class.java -> UserPreferencesViewModel(userPreferences, getUserPreferences)
            // This branch returns an anonymous subclass of LoginViewModel. It is still a
            // LoginViewModel, so the cast to T holds, but its runtime class is not LoginViewModel
            // itself.
            LoginViewModel::class.java -> object : LoginViewModel(accountRepository, accountStore) {}
            SignUpViewModel::class.java -> SignUpViewModel(accountRepository, legalDocuments, accountStore)
            AccountViewModel::class.java -> AccountViewModel(accountRepository)
            // createSavedStateHandle needs extras that carry the SavedStateRegistryOwner and
            // ViewModelStoreOwner keys, and it throws without them. Every branch that calls it
            // therefore fails with empty extras.
            MediaDetailViewModel::class.java -> MediaDetailViewModel(taskStore, extras.createSavedStateHandle())
            VersionViewModel::class.java -> VersionViewModel(documentsRepository, pageDataRepository, extras.createSavedStateHandle())
            DocumentVersionViewModel::class.java -> DocumentVersionViewModel(pageDataRepository)
            LibraryFiltersViewModel::class.java -> LibraryFiltersViewModel(userPreferences, documentsRepository)
            PdfReaderViewModel::class.java -> PdfReaderViewModel(documentsRepository, pageDataRepository, documentStore, searchRepository, sessionController, userPreferences, appContext, extras.createSavedStateHandle())
            PageShareViewModel::class.java -> PageShareViewModel(documentsRepository, extras.createSavedStateHandle())
            LibraryViewModel::class.java -> LibraryViewModel(documentsRepository, pageDataRepository, userPreferences)
            CategoriesViewModel::class.java -> CategoriesViewModel(itemRepository, documentsRepository)
            SearchViewModel::class.java -> SearchViewModel(searchRepository, extras.createSavedStateHandle())
            AnnotationsViewModel::class.java -> AnnotationsViewModel(documentStore, documentsRepository, extras.createSavedStateHandle())
            PrintShopViewModel::class.java -> PrintShopViewModel(printShopApi, extras.createSavedStateHandle())
            PurchaseViewModel::class.java -> PurchaseViewModel(googlePlayApi, storeBilling, extras.createSavedStateHandle())
            else -> throw IllegalArgumentException("No view model ${modelClass.name}")
        } as T
    }
}
