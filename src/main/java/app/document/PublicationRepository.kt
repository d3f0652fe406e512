/*
 * Keeps the local database of publications, documents, their files, versions and library items in
 * step with the server, and serves them as flows. sync first asks the version API for the library
 * structure using the stored activation codes. Registered handlers may ask for that call to be
 * repeated once, and the activation codes are then refreshed. Each remote publication and document
 * is compared with its stored row by version number, and stale or absent rows are downloaded in
 * chunks. Only after both downloads succeed does one Room transaction delete what the server
 * dropped, insert the downloads and rebuild library items and versions. The observe methods build
 * on the DAO flows, and some fall back to a publication's LinkCollection while a row is absent.
 */
package app.document

import activation.RemoteActivation
import androidx.room.withTransaction
import api.DocumentApi
import api.VersionApi
import dagger.Lazy
import app.data.DocumentsRepository
import app.data.MediaStore
import app.data.PageDataRepository
import app.data.SyncDataSource
import app.data.UserPreferences
import de.silkcode.lookup.data.source.local.AppDatabase
import app.model2.Format
import app.remote.dto.LibraryDto
import app.remote.dto.VersionMetadataDTO
import dto.PublicationDto
import dto.RemoteActivationCode
import dto.RemoteDocument
import dto.RemoteFile
import app.remote.dto.RemoteRef
import entity.DocumentEntity
import entity.DocumentFileEntity
import app.model.EntryRecord
import entity.PublicationEntity
import app.model.ItemEntity
import app.model.Version
import app.model.VersionVariantEntity
import app.model2.CoverLoadingStatus
import app.model2.DocumentType
import app.model2.LinkCollection
import app.version.store.PagedVersionDao
import entity.RecordUpdate
import network.RequestTag
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import request.LibraryRequest
import result.LoadResult
import result.loadError
import result.loadSuccess
import result.toUnitResult
import app.version.store.ItemDao
import app.repository.documents
import util.nextChunkEnd

/**
 * The dagger Lazy wrappers in the constructor defer creating the preferences and activation-code
 * stores until the getters below first use them; the OptIn covers the flatMapLatest calls.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class PublicationRepository (
    private val permissionApi : VersionApi,
    private val publicationApi : DocumentApi,
    private val appDatabase: AppDatabase,
    private val documentFilesRepository: PageDataRepository,
    private val appStateRepositoryLazy: Lazy<UserPreferences>,
    private val userPreferencesRepository : SyncDataSource,
    private val activationCodesRepositoryLazy: Lazy<MediaStore>,
) : DocumentsRepository {

    /**
     * Each access calls get on the dagger Lazy, which returns the same instance after the first
     * creation.
     */
    private val activationCodesRepository: MediaStore get() = activationCodesRepositoryLazy.get()

    /**
     * Emits every stored publication sorted by title each time the table changes; the sort runs in
     * memory on each emission.
     */
    private val publicationFlow = appDatabase.publicationDao().observeAll()
        .map { publications -> publications.sortedBy { it.title } }

    private val appStateRepository: UserPreferences get() = appStateRepositoryLazy.get()

    /**
     * Same as publicationFlow, but for the document table, also sorted by title.
     */
    private val documentFlow = appDatabase.documentDao().observeAll()
        .map { documents -> documents.sortedBy { it.title } }

    /**
     * Filled by addHandler; during sync each handler is asked in order whether the library
     * structure must be requested again.
     */
    private val handlers = ArrayList<DocumentsRepository.Handler>()

    /**
     * Reconciles the library item table with the remote library. Matching items take the remote
     * title and mimetype, new remote entries are inserted, and items absent from the remote list
     * are deleted. Every item-to-reference link is rebuilt from remoteMetaItems. Runs inside
     * sync's transaction, after the documents are written.
     */
    private suspend fun syncDocumentFiles(
        versionDao: ItemDao,
        remoteLibrary: List<LibraryDto>,
        remoteMetaItems: List<RemoteRef>
    ) {
        // Called with every id the remote library lists, before any item row changes.
        versionDao.clearRemoteIdsExcept(*remoteLibrary.map { it.id }.toLongArray())
        val downloadIds = mutableMapOf<Long, LibraryDto>()
        // Keyed by remote id; if the list repeats an id, the last entry wins. Entries are removed
        // as stored items match them, so only new ones are left for the insert below.
        remoteLibrary.forEach { downloadIds[it.id] = it }

        // first() turns the observing flow into a one-time read of the current rows.
        val version = versionDao.observeAll().first()

        val updateVersion = mutableListOf<ItemEntity>()
        val insertable : MutableList<Long> = mutableListOf()
        version.forEach { item ->
            val remote = downloadIds.remove(item.remoteId)
            if (remote != null) {
                val updated = item.copy(title = remote.title, mimetype = remote.mimetype)
                // Data-class equality skips the write when title and mimetype already match.
                if (updated != item) {
                    updateVersion.add(updated)
                }
            } else {
                // Example: stored items with remote ids 5 and 9 against remote ids {5, 7}. The
                // item for 5 is updated if it differs, 7 is inserted, and the local id of the item
                // for 9 lands here for deletion after the links are rebuilt.
                insertable.add(item.id)
            }
        }
        versionDao.update(*updateVersion.toTypedArray())

        versionDao.insert(*downloadIds.values
            .map { ItemEntity.fromRemote(it) }.toTypedArray())

        // Links of all previously stored items are dropped here and rebuilt from scratch, so stale
        // links do not survive.
        versionDao.deleteEntryRecords(*version.map { it.id }.toLongArray())

        // Read again so the items inserted above appear with their local ids; the map is keyed by
        // remote id.
        val existingItems = versionDao.observeAll().first().associateBy { it.remoteId }
        // Each reference lists remote item ids. Each id found locally yields an EntryRecord of
        // local item id and reference id, and unknown ids are skipped.
        val entryCrossRefs = remoteMetaItems.flatMap { item ->
            item.itemIds.mapNotNull { itemId ->
                existingItems[itemId]?.let { item1 ->
                    EntryRecord(item1.id, item.id)
                }
            }
        }
        versionDao.insertEntryRecords(*entryCrossRefs.toTypedArray())
        versionDao.delete(*insertable.toLongArray())

        // Drop the removed items from the stored library preferences
        val library = userPreferencesRepository.observeRecords().first().library
        val remainingIds = library.itemIds.filter { it !in insertable }
        userPreferencesRepository.updateRecord(RecordUpdate(library.copy(itemIds = remainingIds)))
    }

    /**
     * The versions and their variants follow the documents: versions the server no longer lists
     * go, downloaded documents are stored with their variants from the library entries, and the
     * variants of the versions kept take the rights the library now gives.
     */
    private suspend fun syncVersions(
        versionDao: PagedVersionDao,
        remoteIds: Set<Long>,
        downloaded: List<VersionMetadataDTO>,
        refs: Map<Long, Pair<Long, RemoteDocument>>,
        library: List<LibraryDto>,
    ) {
        // Keyed by version id, the stored rows supply the favorite flag, cover status and variant
        // states to carry over.
        val stored = versionDao.observeVersions().first().associateBy { it.version.id }
        // Stored versions whose id is not a remote document id are removed. For stored {1, 2, 3}
        // and remote {2, 3, 4}, only version 1 is deleted.
        deleteVersions(stored.keys - remoteIds)
        val entries = library.associateBy { it.id }
        for (metadata in downloaded) {
            // refs has an entry for every id sent in the version request; getValue throws if the
            // server returns any other id.
            val (publicationId, remote) = refs.getValue(metadata.id)
            // null for a version new to the device, which then starts as not favorite with cover
            // status NONE.
            val old = stored[metadata.id]
            // hasProduct and toSale both come from metadata.toSale, and concurrentOnly is always
            // false here.
            versionDao.insertVersions(
                Version(
                    id = metadata.id, documentId = publicationId, revision = remote.version,
                    hasProduct = metadata.toSale, concurrentOnly = false,
                    title = metadata.title, titleShort = metadata.titleShort, subtitle = metadata.subtitle,
                    description = metadata.description, extension = metadata.extension, edition = metadata.edition,
                    editionShort = metadata.editionShort, authors = metadata.authors, isbn = metadata.isbn,
                    shopUrl = metadata.shopUrl, toSale = metadata.toSale, pod = metadata.pod, printShop = metadata.printShop,
                    publisherName = metadata.publisherName, language = metadata.language, series = metadata.series,
                    type = metadata.type, isFavorite = old?.version?.isFavorite ?: false,
                    coverLoadingStatus = old?.version?.coverLoadingStatus ?: CoverLoadingStatus.NONE,
                )
            )
            // A variant already on the device keeps its download state and reading position.
            val variants = entries[metadata.id]?.let { VersionVariantEntity.createVariants(it, metadata) }.orEmpty().map { variant ->
                old?.variants?.firstOrNull { it.format == variant.format }
                    ?.let { variant.copy(loadingStatus = it.loadingStatus, lastPage = it.lastPage, lastHtmlPosition = it.lastHtmlPosition) }
                    ?: variant
            }
            // Variants are built only when the library has an entry with this id; otherwise an
            // empty array is inserted.
            versionDao.insertPages(variants.toTypedArray())
        }
        val downloadedIds = downloaded.mapTo(HashSet()) { it.id }
        // Versions that stay but were not downloaded again are not re-inserted; only their
        // variants are rewritten below.
        val kept = stored.values.filter { it.version.id in remoteIds && it.version.id !in downloadedIds }
        versionDao.insertPagesBatch(*kept.flatMap { version ->
            version.variants.map { variant ->
                val label = entries[version.version.id]?.labels?.firstOrNull { it.label.format == variant.format }
                // Rights come from the library label of the same format. Example: a PDF variant
                // with only an HTML label becomes own = false and trial = false.
                variant.copy(own = label?.own ?: false, trial = label?.trial ?: false)
            }
        }.toTypedArray())
    }

    /**
     * Updates stored activation codes from the server's report. A reported code counts as trial
     * only when it is both valid and trial, and a valid code loses its error message while an
     * invalid one keeps it. Codes the server reports but the device lacks are ignored, and
     * syncItems runs after all saves.
     */
    private suspend fun syncMetaRecords(remoteRecords : List<RemoteActivation>) {
        val local = activationCodesRepository.observeItems().first()
        val localWithoutRemote = local
            .associateBy { it.code }.toMutableMap()
        remoteRecords.forEach { item ->
            val isTrial = item.isValid && item.isTrial
            localWithoutRemote.remove(item.code)?.let {
                var x = it.copy(isTrial = isTrial)
                if (item.isValid) {
                    x = x.copy(errorMessage = null)
                }
                activationCodesRepository.saveItem(x)
            }
        }
        // Codes the server no longer reports lose their trial state
        localWithoutRemote.values.forEach {
            activationCodesRepository.saveItem(it.copy(isTrial = false))
        }
        activationCodesRepository.syncItems()
    }

    override fun observeDocuments() = documentFlow

    override suspend fun setFormat(id: Long, format: Format) {
        appDatabase.documentDao().setFormat(id, format)
    }

    /**
     * first() takes the current value of the observed row once.
     */
    override suspend fun findDocument(id: Long) =
        appDatabase.documentDao().observeById(id).first()

    /**
     * If the version row is missing, observeDocument(documentId) is emitted instead. flatMapLatest
     * switches back as soon as the version appears.
     */
    override fun observeVersion(documentId: Long, id: Long) =
        appDatabase.documentDao().observeVersion(documentId, id)
            .flatMapLatest { version ->
                if (version != null) flowOf(version) else observeDocument(documentId)
            }

    override fun observeVariant(id: Long, vectorId: Long, format: Long) =
        appDatabase.documentDao().observeVariant(id, vectorId)
            .flatMapLatest { variant ->
                if (variant != null) flowOf(variant) else observeDocument(format)
            }

    override suspend fun setReading(ids: List<Long>, isReading: Boolean) {
        appDatabase.documentDao().setReading(isReading, *ids.toLongArray())
    }

    /**
     * While no variant row exists for id and vectorId, this emits the LinkCollection with the same
     * id instead. flatMapLatest drops that fallback once a row appears.
     */
    override fun observeLatestVariant(id: Long, vectorId: Long) =
        appDatabase.documentDao().observeVariant(id, vectorId)
            .flatMapLatest { variant ->
                if (variant != null) flowOf(variant) else observeDocument(id)
            }

    /**
     * Emits only the document part of the row with files, or null when the row is absent.
     */
    override fun observeDocumentWithVariants(id: Long) =
        appDatabase.documentDao().observeWithFiles(id).map { it?.document }

    override fun observePublications() = publicationFlow

    override suspend fun updatePage(id: Long, vectorId : Int) {
        appDatabase.pagedVersionDao().setLastPage(id, vectorId)
    }

    /**
     * Emits null while no publication with this id exists.
     */
    override fun observePublication(id: Long) =
        appDatabase.publicationDao().observeById(id).map { it?.publication }

    /**
     * Returns the first error from the structure request, its repeat or a chunked download, and in
     * that case nothing is deleted or inserted. The title and description updates written earlier
     * remain. On success all remaining local changes share one transaction, and the change flag is
     * cleared.
     */
    override suspend fun sync(): LoadResult<Unit> {
        // These collections are filled while walking the remote structure. The remote id sets
        // decide which rows survive, and the to-download lists and maps drive the requests and the
        // inserts in the transaction.
        val remotePublicationIds = mutableSetOf<Long>()
        val remoteDocumentIds = mutableSetOf<Long>()
        val remoteFileKeys = mutableSetOf<Pair<Long, Format>>()
        var library = emptyList<LibraryDto>()
        var remoteRefs = emptyList<RemoteRef>()
        val publicationIdsToDownload = mutableListOf<Long>()
        val documentIdsToDownload = mutableListOf<Long>()
        val missingFiles = mutableListOf<Pair<Long, RemoteFile>>()
        val changedFiles = mutableSetOf<Pair<Long, Format>>()
        val publicationsToDownload = mutableMapOf<Long, RemoteRef>()
        var downloadedPublications = emptyList<PublicationDto>()
        val documentsToDownload = mutableMapOf<Long, Pair<Long, RemoteDocument>>()
        var downloadedDocuments = emptyList<VersionMetadataDTO>()
        val missingFilesByDocument = mutableMapOf<Long, MutableSet<RemoteFile>>()

        // Codes marked deleted are left out of the request.
        val activationCodes = activationCodesRepository.observeItems().first()
            .filter { !it.isDeleted }
            .map { RemoteActivationCode(it.code, it.key) }
        val formats = listOf(Format.PDF, Format.HTML)
        val request = LibraryRequest(activationCodes, formats, activationCodesRepository.observeCount().first())

        val publicationsResult: LoadResult<List<PublicationDto>> = when (val permissionsResult = permissionApi.getLibraryStructure(request, RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> {
                val response = permissionsResult.value
                // Any handler may ask for the permissions to be requested once more
                var retry = false
                // The || short-circuits, so once a handler returns true, the handlers after it are
                // not called.
                for (handler in handlers) {
                    retry = retry || handler.handle(response.requiresConfirmation)
                }
                var permissions = response
                // The call is repeated at most once; if the repeat fails, sync ends with that
                // error before the activation codes or any table is written.
                if (retry) {
                    val retried = permissionApi.getLibraryStructure(request, RequestTag.Companion.DEFAULT)
                    if (retried is LoadResult.LoadResultSuccess) {
                        permissions = retried.value
                    }
                    if (retried is LoadResult.LoadResultError) {
                        return LoadResult.LoadResultError(retried.error)
                    }
                }
                // Activation codes are updated from the final response, before any publication is
                // compared.
                syncMetaRecords(permissions.activations)

                remotePublicationIds.addAll(permissions.publications.map { it.id })
                val publicationUpdates = mutableListOf<PublicationEntity>()
                val documentUpdates = mutableListOf<DocumentEntity>()
                val fileUpdates = mutableListOf<DocumentFileEntity>()
                for (remotePublication in permissions.publications) {
                    val localPublication = appDatabase.publicationDao().findById(remotePublication.id)
                    // A stored version at least as high as the remote one counts as current and
                    // only takes the new title and description; an older or missing row is
                    // downloaded whole. Example: stored 3 and remote 3 is an update, while stored
                    // 2 and remote 3 is a download.
                    if (localPublication != null && localPublication.version >= remotePublication.version) {
                        publicationUpdates.add(
                            localPublication.copy(
                                title = remotePublication.title,
                                description = remotePublication.description,
                            )
                        )
                    } else {
                        publicationsToDownload[remotePublication.id] = remotePublication
                        publicationIdsToDownload.add(remotePublication.id)
                    }
                    for (remoteDocument in remotePublication.documents) {
                        // first() reads the document with its file rows once.
                        val localDocument = appDatabase.documentDao().observeWithFiles(remoteDocument.id).first()
                        if (localDocument != null && localDocument.document.version >= remoteDocument.version) {
                            documentUpdates.add(
                                localDocument.document.copy(
                                    title = remoteDocument.title,
                                    description = remoteDocument.description,
                                )
                            )
                            // For a current document, active remote files are matched by file type
                            // against the stored files.
                            for (access in remoteDocument.files) {
                                if (access.file.isActive) {
                                    val localFile = localDocument.files.firstOrNull { it.fileType == access.file.fileType }
                                    // A file type not yet stored queues the whole document for
                                    // download even though its version is current.
                                    // missingFilesByDocument tells the insert which files to add.
                                    if (localFile == null) {
                                        val missing = missingFilesByDocument[remoteDocument.id] ?: LinkedHashSet()
                                        missing.add(access.file)
                                        missingFilesByDocument[remoteDocument.id] = missing
                                        missingFiles.add(remoteDocument.id to access.file)
                                        // This check keeps a document with several missing files
                                        // from being queued twice.
                                        if (!documentsToDownload.containsKey(remoteDocument.id)) {
                                            documentsToDownload[remoteDocument.id] = Pair(remotePublication.id, remoteDocument)
                                            documentIdsToDownload.add(remoteDocument.id)
                                        }
                                    } else {
                                        // A file counts as changed when the encryption flag
                                        // differs, or when both sides are encrypted and the key
                                        // differs; unencrypted files ignore the key. Example:
                                        // stored and remote both encrypted, with keys A and B, is
                                        // changed, while both unencrypted is unchanged.
                                        val changed = !(localFile.isEncrypted == access.isEncrypted &&
                                            (!access.isEncrypted || localFile.key == access.key))
                                        if (changed) {
                                            // Changed files are removed from the file repository
                                            // later, inside the transaction.
                                            changedFiles.add(Pair(remoteDocument.id, access.file.fileType!!))
                                        }
                                        // Stored content is kept only while the file is unchanged
                                        fileUpdates.add(
                                            localFile.copy(
                                                isEncrypted = access.isEncrypted,
                                                pdfPath = if (localFile.fileType == Format.PDF && !changed) localFile.pdfPath else null,
                                                htmlPath = if (localFile.fileType == Format.HTML && !changed) localFile.htmlPath else null,
                                            )
                                        )
                                    }
                                }
                            }
                        } else {
                            documentsToDownload[remoteDocument.id] = Pair(remotePublication.id, remoteDocument)
                            documentIdsToDownload.add(remoteDocument.id)
                        }
                    }
                    remoteDocumentIds.addAll(remotePublication.documents.map { it.id })
                    // Every remote file key is recorded, active or not, so only files the server
                    // no longer lists at all are deleted; entries without a file type are dropped.
                    remoteFileKeys.addAll(
                        remotePublication.documents.flatMap { document ->
                            document.files.mapNotNull { it.file.fileType }.map { Pair(document.id, it) }
                        }
                    )
                }
                // These updates are written right away, outside the transaction, so they remain
                // even if a download below fails.
                appDatabase.publicationDao().update(*publicationUpdates.toTypedArray())
                appDatabase.documentDao().updateDocuments(*documentUpdates.toTypedArray())
                appDatabase.documentDao().updateFiles(*fileUpdates.toTypedArray())
                library = permissions.library
                remoteRefs = permissions.publications

                // Publications are downloaded in chunks of comma separated ids
                val downloadResult: LoadResult<List<PublicationDto>> = if (publicationIdsToDownload.isEmpty()) {
                    LoadResult.LoadResultSuccess(emptyList())
                } else run {
                    // Each pass requests the ids from start to end joined by commas; the loop ends
                    // once nextChunkEnd returns an end not past start.
                    var end = nextChunkEnd(0, publicationIdsToDownload.size)
                    var start = 0
                    val downloaded = ArrayList<PublicationDto>(publicationIdsToDownload.size)
                    while (start < end) {
                        val ids = publicationIdsToDownload.subList(start, end).joinToString(",")
                        val chunk = publicationApi.getDocuments(ids, RequestTag.Companion.DEFAULT)
                        if (chunk is LoadResult.LoadResultSuccess) {
                            downloaded.addAll(chunk.value)
                            start = end
                            end = nextChunkEnd(end, publicationIdsToDownload.size)
                        }
                        if (chunk is LoadResult.LoadResultError) {
                            // return@run leaves only the run block, so the whole download yields
                            // the first chunk error and the chunks already fetched are discarded.
                            return@run loadError(chunk.error)
                        }
                    }
                    loadSuccess(downloaded)
                }
                when (downloadResult) {
                    is LoadResult.LoadResultSuccess -> {
                        // Kept for the inserts in the transaction at the end of sync.
                        downloadedPublications = downloadResult.value
                        LoadResult.LoadResultSuccess(downloadResult.value)
                    }
                    is LoadResult.LoadResultError -> LoadResult.LoadResultError(downloadResult.error)
                }
            }
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(permissionsResult.error)
        }

        // Documents are requested only when the publication step succeeded; an earlier error is
        // passed through unchanged.
        val documentsResult: LoadResult<List<VersionMetadataDTO>> = when (publicationsResult) {
            is LoadResult.LoadResultSuccess -> {
                // Documents are downloaded in chunks of comma separated ids
                val downloadResult: LoadResult<List<VersionMetadataDTO>> = if (documentIdsToDownload.isEmpty()) {
                    LoadResult.LoadResultSuccess(emptyList())
                } else run {
                    var end = nextChunkEnd(0, documentIdsToDownload.size)
                    var start = 0
                    val downloaded = ArrayList<VersionMetadataDTO>(documentIdsToDownload.size)
                    while (start < end) {
                        val ids = documentIdsToDownload.subList(start, end).joinToString(",")
                        val chunk = publicationApi.getVersions(ids, RequestTag.Companion.DEFAULT)
                        if (chunk is LoadResult.LoadResultSuccess) {
                            downloaded.addAll(chunk.value)
                            start = end
                            end = nextChunkEnd(end, documentIdsToDownload.size)
                        }
                        if (chunk is LoadResult.LoadResultError) {
                            return@run loadError(chunk.error)
                        }
                    }
                    loadSuccess(downloaded)
                }
                when (downloadResult) {
                    is LoadResult.LoadResultSuccess -> {
                        // Kept for the document insert and syncVersions in the transaction.
                        downloadedDocuments = downloadResult.value
                        LoadResult.LoadResultSuccess(downloadResult.value)
                    }
                    is LoadResult.LoadResultError -> LoadResult.LoadResultError(downloadResult.error)
                }
            }
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(publicationsResult.error)
        }

        // The payload is dropped here; any error returns before the transaction runs.
        val result = toUnitResult(documentsResult)
        if (result !is LoadResult.LoadResultSuccess) {
            return result
        }
        // All steps share one Room transaction, so an exception in any of them rolls back the
        // whole set; deletions come before the inserts of downloaded rows.
        appDatabase.withTransaction {
            appDatabase.publicationDao().deleteAllExcept(*remotePublicationIds.toLongArray())
            appDatabase.documentDao().deleteAllExcept(*remoteDocumentIds.toLongArray())
            documentFilesRepository.deleteAllExcept(remoteFileKeys)
            // Files whose encryption or key changed are deleted too, in addition to those the
            // server no longer lists, so their stale content is not kept.
            documentFilesRepository.delete(changedFiles)
            appDatabase.publicationDao().insert(downloadedPublications, publicationsToDownload)
            appDatabase.documentDao().insert(downloadedDocuments, documentsToDownload, missingFilesByDocument)
            syncDocumentFiles(appDatabase.itemDao(), library, remoteRefs)
            syncVersions(appDatabase.pagedVersionDao(), remoteDocumentIds, downloadedDocuments, documentsToDownload, library)
        }
        // The flag is cleared only after a successful transaction; deleteDocuments sets it.
        appStateRepository.setFlag(false)
        return result
    }

    /**
     * A publication is a collection whose documents are its versions: the version rows under the
     * publication's id, with their variants.
     */
    override fun observeDocument(id: Long): Flow<LinkCollection?> = observeLibrary().map { library -> library.firstOrNull { it.id == id } }

    /**
     * combine emits again whenever publications, versions or categories change, and each emission
     * rebuilds every LinkCollection.
     */
    override fun observeLibrary(): Flow<List<LinkCollection>> =
        combine(appDatabase.publicationDao().observeAll(), appDatabase.pagedVersionDao().observeVersions(), appDatabase.categoryDao().observeAll()) { publications, versions, categories ->
            publications.sortedBy { it.title }.map { publication ->
                val documents = versions.filter { it.version.documentId == publication.id }.map { it.toModel() }
                // Authors, ISBN and type come from the first version. With no versions, the type
                // falls back to BOOK and isOwned is false.
                LinkCollection(
                    id = publication.id,
                    title = publication.title,
                    titleShort = null,
                    authors = documents.firstOrNull()?.authors,
                    isbn = documents.firstOrNull()?.isbn,
                    description = publication.description,
                    documentType = documents.firstOrNull()?.type ?: DocumentType.BOOK,
                    isOwned = documents.any { it.hasOwnedVariant },
                    isPreOrdered = false,
                    categories = categories.filter { publication.id in it.documents }.map { it.id },
                    coverLoadingStatus = publication.coverLoadingStatus,
                    documents = documents,
                )
            }
        }

    override fun observeVersionOrFallback(id: Long, vectorId: Long, format: Long) =
        appDatabase.documentDao().observeVersion(id, vectorId)
            .flatMapLatest { version ->
                if (version != null) flowOf(version) else observeDocument(format)
            }

    override suspend fun deleteDocuments(ids: List<Long>) {
        // File keys, item ids and surviving document ids are gathered before the transaction; the
        // deletions then run inside it.
        val files = ids.flatMap { id -> appDatabase.documentDao().findWithFiles(id)?.files.orEmpty().map { Pair(id, it.fileType) } }
        val items = appDatabase.itemDao().observeAll().first().filter { it.remoteId in ids }.map { it.id }
        // Passing every other stored id to deleteAllExcept removes exactly the listed documents.
        val remaining = appDatabase.documentDao().observeAll().first().map { it.id }.filter { it !in ids }
        appDatabase.withTransaction {
            documentFilesRepository.delete(files.toSet())
            deleteVersions(ids)
            appDatabase.documentDao().deleteAllExcept(*remaining.toLongArray())
            appDatabase.itemDao().delete(*items.toLongArray())
        }
        val library = userPreferencesRepository.observeRecords().first().library
        // Item ids deleted from the database are also removed from the stored library preferences.
        userPreferencesRepository.updateRecord(RecordUpdate(library.copy(itemIds = library.itemIds.filter { it !in items })))
        // The library changed on this device and waits for the next sync.
        appStateRepository.setFlag(true)
    }

    /** Drops versions [ids] with their rows of the download list, which cannot be read without their version. */
    private suspend fun deleteVersions(ids: Collection<Long>) {
        // Runs once per id and per Format entry, before the version rows are deleted.
        ids.forEach { id -> Format.entries.forEach { appDatabase.loadingInfoDao().updatePageLoadingInfo(id, it) } }
        appDatabase.pagedVersionDao().deleteVersions(ids)
    }

    override fun addHandler(handler: DocumentsRepository.Handler) {
        // This class offers no way to remove a handler, so each one is asked on every later sync.
        handlers.add(handler)
    }

    override suspend fun fetchContent(versionId: Long, pageNumber: Int): LoadResult<String> {
        // Only the content field of the page sharing response is returned; errors pass through
        // unchanged.
        return when (val result = publicationApi.getPageSharingUrl(versionId, pageNumber, RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(result.value.content)
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(result.error)
        }
    }
}
