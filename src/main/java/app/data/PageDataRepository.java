/*
 * Contract for per-version page data of a document: loading, rendering, decrypting, HTML lookups,
 * deletion and cover syncing. Most methods take documentId then versionId, but loadPageData and
 * renderPageImage take versionId first, and since both are long a swap compiles. Suspending
 * methods deliver their values through $completion by the Kotlin continuation convention.
 * PageDataDefaults fills default arguments, registerWriter installs a ChunkWriter, and
 * deletePageData hands back a StreamOpener.
 */
package app.data;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import java.io.InputStream;
import java.util.List;
import java.util.Set;
import app.model2.Format;
import java.io.File;
import app.model2.DocumentVersion;
import app.model2.DocumentVersionData;
import app.model2.HtmlDescriptor;
import app.model2.HtmlTagWords;
import app.model2.LinkCollection;
import app.model2.LoadingInfo;
import model.PageData;
import kotlin.Pair;
import kotlin.Unit;
import result.LoadResult;

public interface PageDataRepository {
    Object loadPageRange(long documentId, long versionId, Continuation<? super DocumentVersionData> $completion);

    Object clearPageData(Continuation<? super Boolean> $completion);

    Object getHtmlPageWords(long documentId, long versionId, String query, Continuation<? super List<String>> $completion);

    /**
     * Delivers a StreamOpener, whose openStream maps a url String to an InputStream.
     */
    Object deletePageData(long versionId, Continuation<? super StreamOpener> $completion);

    Object updatePageData(long documentId, long versionId, Format format, Continuation<? super Unit> $completion);

    /**
     * Installs a ChunkWriter, whose writeChunk and flushChunk each suspend for one id.
     */
    void registerWriter(ChunkWriter writer);

    Object getHtmlDescriptor(long documentId, long versionId, Continuation<? super HtmlDescriptor> $completion);

    Object syncPages(Continuation<? super Unit> $completion);

    Object replacePageData(long documentId, long versionId, Format format, Continuation<? super Unit> $completion);

    /**
     * observeCoverSync, cancelCoverSync and syncCovers are the three cover-sync calls, and none of
     * them suspends.
     */
    StateFlow<Boolean> observeCoverSync();

    void cancelCoverSync();

    /**
     * Streams lists pairing each DocumentVersion with its LoadingInfo.
     */
    Flow<List<Pair<DocumentVersion, LoadingInfo>>> observePageCount();

    Object getHtmlTagWords(long documentId, long versionId, String name, Continuation<? super HtmlTagWords> $completion);

    Object resetPages(Continuation<? super Unit> $completion);

    /**
     * getHtmlPageBreaks and getHtmlToc deliver List<Object>, so callers must cast the elements.
     */
    Object getHtmlPageBreaks(long documentId, long versionId, String hash, Continuation<? super List<Object>> $completion);

    Object getHtmlToc(long documentId, long versionId, Continuation<? super List<Object>> $completion);

    /**
     * Delivers LoadResult<Unit>, as readDecrypted delivers LoadResult<byte[]>.
     */
    Object decryptIndex(long documentId, long versionId, Format format, Continuation<? super LoadResult<Unit>> $completion);

    Object deleteVersionData(long documentId, long versionId, Format format, Continuation<? super Unit> $completion);

    /**
     * skipText defaults to true when called through loadPageData$default.
     */
    Object loadPageData(long versionId, long documentId, long pageIndex, boolean skipText, Continuation<? super PageData> $completion);

    void syncCovers(List<LinkCollection> documents);

    /**
     * reqWidth and reqHeight are adjacent ints, so their order must follow the declaration.
     */
    Object renderPageImage(long versionId, long documentId, long pageIndex, int reqWidth, int reqHeight, Continuation<? super File> $completion);

    Object readDecrypted(long versionId, String url, Continuation<? super LoadResult<byte[]>> $completion);

    /**
     * Takes a CoroutineScope first, then the start and end longs.
     */
    Object storePageData(CoroutineScope scope, long documentId, long versionId, Continuation<? super Unit> $completion);

    /** Removes the stored data of every downloaded (version id, format) variant not in keep. */
    Object deleteAllExcept(Set<Pair<Long, Format>> keep, Continuation<? super Unit> $completion);

    /** Removes the stored data of the downloaded (version id, format) variants in keys. */
    Object delete(Set<Pair<Long, Format>> keys, Continuation<? super Unit> $completion);

    /**
     * Static helpers that fill Kotlin default arguments from a bitmask, with one bit per parameter
     * position.
     */
    abstract class PageDataDefaults {
        /**
         * With bit 4 of i set, format becomes null, otherwise success passes through. For example,
         * i=4 calls deleteVersionData(repository2, failure, null, maxVersion). A non-null
         * continuation argument throws.
         */
        public static Object deleteVersionData$default(PageDataRepository repository, long repository2, long failure, Format success, Continuation<? super Unit> maxVersion, int i, Object continuation) {
            if (continuation != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteVersionData");
            }
            return repository.deleteVersionData(repository2, failure, (i & 4) != 0 ? null : success, maxVersion);
        }

        /**
         * With bit 8 of i2 set, skipText becomes true, otherwise minPageNum passes through. For
         * example, i2=8 gives loadPageData(i, loadOnSuccess, end, true, maxPageNum). A non-null
         * continuation argument throws.
         */
        public static Object loadPageData$default(PageDataRepository repository, long i, long loadOnSuccess, long end, boolean minPageNum, Continuation<? super PageData> maxPageNum, int i2, Object continuation) {
            if (continuation != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadPageData");
            }
            return repository.loadPageData(i, loadOnSuccess, end, (i2 & 8) != 0 ? true : minPageNum, maxPageNum);
        }
    }

    interface ChunkWriter {
        Object flushChunk(long itemId, Continuation<? super Unit> $completion);

        Object writeChunk(long id, Continuation<? super Unit> $completion);
    }

    interface StreamOpener {
        InputStream openStream(String url);
    }
}
