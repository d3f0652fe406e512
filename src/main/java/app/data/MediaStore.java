package app.data;

import Pa.f_2;
import ta.e_2;
import app.model2.Format;
import model.MediaItem;

/**
 * Item operations keyed by String id, name or key, or by a MediaItem.
 */
public interface MediaStore {
    f_2 observeItem(String id);

    Object createItem(String name, String data, e_2 $completion);

    f_2 observeItems();

    Object deleteItem(MediaItem item, e_2 $completion);

    Object saveItem(MediaItem item, e_2 $completion);

    Object fetchAllItems(e_2 $completion);

    Object clearAllItems(e_2 $completion);

    f_2 observeCount();

    f_2 observeSummary();

    Object findItem(String key, e_2 $completion);

    Object refreshItem(MediaItem item, e_2 $completion);

    /**
     * Takes the same page and Format pair as observeItemsPage, plus $completion.
     */
    Object loadItemsPage(long page, Format format, e_2 $completion);

    Object renameItem(String oldName, String newName, e_2 $completion);

    Object archiveItem(MediaItem item, e_2 $completion);

    Object syncItems(e_2 $completion);

    /**
     * The two Strings come before the long position, so swapping from and to still compiles.
     */
    Object moveItem(String from, String to, long position, e_2 $completion);

    f_2 observeItemsPage(long page, Format format);
}
