/*
 * Repository of Category items. A single item, the full list, and a per-documentId count and
 * Boolean state each stream as Flows, while replaceItems, moveItemTo, tagItem and the delete calls
 * write. observeChanges emits Unit as a bare change signal.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import java.util.List;
import app.model2.Category;
import kotlin.Unit;

public interface ItemRepository {
    Flow<Category> observeItemById(long id);

    Flow<List<Category>> observeAllItems();

    Object replaceItems(long documentId, List<Category> categories, Continuation<? super Unit> $completion);

    Flow<Integer> observeItemCount(long documentId);

    Flow<Boolean> observeItemState(long documentId);

    /**
     * categoryId and position are both long, so swapping them still compiles.
     */
    Object moveItemTo(long categoryId, long position, Continuation<? super Unit> $completion);

    Object refreshItems(Continuation<? super Unit> $completion);

    /**
     * Delivers the Category found for name through $completion.
     */
    Object findItemByName(String name, Continuation<? super Category> $completion);

    Object tagItem(Category category, String name, Continuation<? super Unit> $completion);

    Object deleteItems(List<Category> categories, Continuation<? super Unit> $completion);

    Object removeItem(Category category, Continuation<? super Unit> $completion);

    Flow<Unit> observeChanges();
}
