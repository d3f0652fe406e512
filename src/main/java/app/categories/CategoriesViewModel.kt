package app.categories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DocumentsRepository
import app.data.ItemRepository
import app.model2.Category
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The reader's categories of documents: listing them, a document's categories, creating one. */
class CategoriesViewModel(
    private val itemRepository: ItemRepository,
    private val documentsRepository: DocumentsRepository,
) : ViewModel() {
    /** Every category in its order; null until read. */
    val categories: StateFlow<List<Category>?> = itemRepository.observeAllItems()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Whether the name last asked for is already a category's. */
    val nameTaken = MutableStateFlow(false)

    /** The ids of the categories that hold document [documentId]. */
    fun documentCategories(documentId: Long): Flow<List<Long>> =
        documentsRepository.observeDocument(documentId).map { it?.categories.orEmpty() }

    /** Puts document [documentId] into [category] or takes it out, keeping its other categories. */
    fun setDocumentCategory(documentId: Long, held: List<Long>, category: Category, checked: Boolean) {
        val ids = if (checked) held + category.id else held - category.id
        viewModelScope.launch { itemRepository.replaceItems(documentId, categories.value.orEmpty().filter { it.id in ids }) }
    }

    /** Adds a category named [name] after the others, unless the name is taken; then [onCreated]. */
    fun create(name: String, onCreated: () -> Unit) {
        viewModelScope.launch {
            nameTaken.value = itemRepository.findItemByName(name) != null
            if (nameTaken.value) return@launch
            itemRepository.tagItem(Category(0, null, categories.value.orEmpty().size, ""), name)
            onCreated()
        }
    }

    /** Category [id] as it changes. */
    fun category(id: Long): Flow<Category> = itemRepository.observeItemById(id)

    /** Names [category] [name], unless another category has that name; then [onDone]. */
    fun rename(category: Category, name: String, onDone: () -> Unit) {
        viewModelScope.launch {
            nameTaken.value = itemRepository.findItemByName(name).let { it != null && it.id != category.id }
            if (nameTaken.value) return@launch
            itemRepository.tagItem(category, name)
            onDone()
        }
    }

    fun delete(category: Category) {
        viewModelScope.launch { itemRepository.removeItem(category) }
    }

    /** Moves [category] one place up the order. */
    fun moveUp(category: Category) {
        val index = categories.value.orEmpty().indexOfFirst { it.id == category.id }
        if (index > 0) viewModelScope.launch { itemRepository.moveItemTo(category.id, index - 1L) }
    }
}
