package app.data;

import Ma.L_2;
import Pa.N_2;
import Pa.f_2;
import ta.e_2;
import java.io.InputStream;
import java.util.List;
import app.model2.Format;

/**
 * Page data is addressed by long ids and page numbers. Many methods take two adjacent longs that
 * must not be swapped.
 */
public interface PageDataRepository {
    Object loadPageRange(long pageId, long minPageNum, e_2 $completion);

    Object clearPageData(e_2 $completion);

    Object savePageData(long pageId, long endDate, String pageDate, e_2 $completion);

    Object deletePageData(long pageId, e_2 $completion);

    Object updatePageData(long idPassed, long maxPageNum, Format endDate, e_2 $completion);

    void registerWriter(ChunkWriter syncController);

    Object countPages(long pageId, long limit, e_2 $completion);

    Object syncPages(e_2 $completion);

    Object replacePageData(long start, long end, Format mode, e_2 $completion);

    N_2 observePages();

    void closePageData();

    f_2 observePageCount();

    Object renamePageData(long pageId, long minPageNum, String newname, e_2 $completion);

    Object resetPages(e_2 $completion);

    Object writePageText(long id, long count, String value, e_2 $completion);

    Object readPage(long minPageNum, long maxPageNum, e_2 $completion);

    Object mergePages(long minPageNum, long maxPageNum, Format statusUrl, e_2 $completion);

    Object deleteVersionData(long pageId, long minPageNum, Format endDate, e_2 $completion);

    Object loadPageData(long itemId, long minPageNum, long mergeable, boolean subtitle, e_2 $completion);

    void setPageOrder(List obj);

    Object trimPageData(long pageId, long minPageNum, long maxPageNum, int enabled, int maxVersion, e_2 $completion);

    Object findPageData(long minPageNum, String title, e_2 $completion);

    /**
     * Takes an L_2 first, then the start and end longs.
     */
    Object storePageData(L_2 scope, long start, long end, e_2 $completion);

    abstract class PageDataDefaults {
        /**
         * The trailing Object must be null, or the call throws UnsupportedOperationException.
         */
        public static Object deleteVersionData$default(PageDataRepository repository, long repository2, long failure, Format success, e_2 maxVersion, int i, Object continuation) {
            if (continuation != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteVersionData");
            }
            // Mask bit 4 marks the Format argument as omitted and passes null instead. For
            // example, mask 4 drops a supplied Format.
            return repository.deleteVersionData(repository2, failure, (i & 4) != 0 ? null : success, maxVersion);
        }

        /**
         * Same guard as deleteVersionData$default: a non-null trailing argument throws.
         */
        public static Object loadPageData$default(PageDataRepository repository, long i, long loadOnSuccess, long end, boolean minPageNum, e_2 maxPageNum, int i2, Object continuation) {
            if (continuation != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadPageData");
            }
            // Mask bit 8 marks the boolean as omitted and forces true. For example, mask 8 with
            // false still passes true.
            return repository.loadPageData(i, loadOnSuccess, end, (i2 & 8) != 0 ? true : minPageNum, maxPageNum);
        }
    }

    /**
     * Writer registered through registerWriter. Both methods take a long and a $completion.
     */
    interface ChunkWriter {
        Object flushChunk(long itemId, e_2 $completion);

        Object writeChunk(long id, e_2 $completion);
    }

    /**
     * Synchronous opener that returns an InputStream for a String key.
     */
    interface StreamOpener {
        InputStream openStream(String title);
    }
}
