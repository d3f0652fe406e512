/*
 * MediaItem store. Items stream one at a time by id, as a full list, as an Integer count and as a
 * String summary. The suspending methods create, save, refresh, rename, archive, move, delete or
 * sync items.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import app.model2.Format;
import model.MediaItem;
import java.util.List;
import kotlin.Unit;

public interface MediaStore {
    Flow<MediaItem> observeItem(String id);

    /**
     * Takes a name String and a data String rather than a MediaItem, and delivers only Unit.
     */
    Object createItem(String name, String data, Continuation<? super Unit> $completion);

    Flow<List<MediaItem>> observeItems();

    Object deleteItem(MediaItem item, Continuation<? super Unit> $completion);

    Object saveItem(MediaItem item, Continuation<? super Unit> $completion);

    Object fetchAllItems(Continuation<? super List<MediaItem>> $completion);

    Object clearAllItems(Continuation<? super Unit> $completion);

    Flow<Integer> observeCount();

    Flow<String> observeSummary();

    Object findItem(String key, Continuation<? super MediaItem> $completion);

    Object refreshItem(MediaItem item, Continuation<? super Unit> $completion);

    /**
     * Suspending counterpart of observeItemsPage: both take a long page and a Format.
     */
    Object loadItemsPage(long page, Format format, Continuation<? super List<MediaItem>> $completion);

    Object renameItem(String oldName, String newName, Continuation<? super Unit> $completion);

    Object archiveItem(MediaItem item, Continuation<? super Unit> $completion);

    Object syncItems(Continuation<? super Unit> $completion);

    /**
     * from and to are both Strings and position is a long; swapping from and to still compiles.
     */
    Object moveItem(String from, String to, long position, Continuation<? super Unit> $completion);

    Flow<List<MediaItem>> observeItemsPage(long page, Format format);
}
