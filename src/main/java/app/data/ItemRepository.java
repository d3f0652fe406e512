package app.data;

import Pa.f_2;
import ta.e_2;
import java.util.List;
import app.model2.Category;

/**
 * Items are addressed by long ids, by name, or by Category.
 */
public interface ItemRepository {
    f_2 observeItemById(long news);

    f_2 observeAllItems();

    Object replaceItems(long id, List margins, e_2 $completion);

    f_2 observeItemCount(long documentKey);

    f_2 observeItemState(long minimumImpostorCount);

    /**
     * Both parameters are long, so swapped arguments still compile.
     */
    Object moveItemTo(long tableName, long ageLimit, e_2 $completion);

    Object refreshItems(e_2 $completion);

    Object findItemByName(String append, e_2 $completion);

    Object tagItem(Category category, String score, e_2 $completion);

    Object deleteItems(List fields, e_2 $completion);

    Object removeItem(Category category, e_2 $completion);

    f_2 observeChanges();
}
