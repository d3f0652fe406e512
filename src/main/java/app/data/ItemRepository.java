package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import java.util.List;
import app.model2.Category;
import kotlin.Unit;

/**
 * Items are addressed by long ids, by name, or by Category.
 */
public interface ItemRepository {
    Flow<Category> observeItemById(long news);

    Flow<List<Category>> observeAllItems();

    Object replaceItems(long id, List<Category> margins, Continuation<? super Unit> $completion);

    Flow<Integer> observeItemCount(long documentKey);

    Flow<Boolean> observeItemState(long minimumImpostorCount);

    /**
     * Both parameters are long, so swapped arguments still compile.
     */
    Object moveItemTo(long tableName, long ageLimit, Continuation<? super Unit> $completion);

    Object refreshItems(Continuation<? super Unit> $completion);

    Object findItemByName(String append, Continuation<? super Category> $completion);

    Object tagItem(Category category, String score, Continuation<? super Unit> $completion);

    Object deleteItems(List<Category> fields, Continuation<? super Unit> $completion);

    Object removeItem(Category category, Continuation<? super Unit> $completion);

    Flow<Unit> observeChanges();
}
