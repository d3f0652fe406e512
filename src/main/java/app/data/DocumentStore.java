package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.Continuation;
import android.net.Uri;
import java.util.List;
import app.model2.Annotation;
import app.model2.AnnotationDraft;
import model.AnnotationEntry;
import app.model2.AnnotationType;
import model.DocumentAnnotations;
import app.model2.Box;
import app.model2.Folder;
import app.model2.Format;
import model.Style;
import kotlin.Unit;
import result.LoadResult;

/**
 * Document and annotation operations. Methods taking $completion return Object, and the rest
 * return Flow or nothing.
 */
public interface DocumentStore {
    Object updateDocument(long id, int page, String query, String replacement, Continuation<? super Unit> $completion);

    Object replaceDocument(long id, Format format, String query, String replacement, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeVersions(long id, int sortOrder);

    Object applyAnnotationState(DocumentAnnotations state, Continuation<? super Unit> $completion);

    Object attachAnnotation(AnnotationEntry items, String name, Continuation<? super Unit> $completion);

    /**
     * Takes a long then an int, the same order as deleteDocumentPage.
     */
    Flow<List<Annotation>> observePages(long sortOrder, int id);

    Object deleteDocumentPage(long sortOrder, int id, Continuation<? super Unit> $completion);

    /**
     * Two Strings sit around the AnnotationType, so start and end can be swapped without a compile
     * error.
     */
    Object insertDocumentRange(long page, String start, AnnotationType id, String end, int sortOrder, int date, String author, Continuation<? super Unit> $completion);

    Object fetchDocument(String url, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeDocuments();

    /**
     * Three adjacent ints come before the AnnotationType, so keep argument positions matched to
     * the declaration.
     */
    Object drawRegion(long sortOrder, int id, int date, int quality, int value, AnnotationType query, String author, Continuation<? super Annotation> $completion);

    Object renameDocument(String oldName, String newName, Continuation<? super Unit> $completion);

    Object removeAnnotation(AnnotationEntry items, Continuation<? super Unit> $completion);

    Object updateDraft(AnnotationDraft draft, Continuation<? super Unit> $completion);

    Object lockAnnotation(AnnotationEntry items, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeDrafts();

    Object unlockAnnotation(AnnotationEntry items, Continuation<? super Unit> $completion);

    /**
     * Returns Flow directly and takes no $completion, although it looks up by id and title.
     */
    Flow<Annotation> findDocument(long id, String title);

    Object loadDocumentText(String id, Continuation<? super String> $completion);

    /**
     * Stores a callback whose run method takes its own $completion.
     */
    void registerCallback(DocumentStoreCallback callback);

    Flow<String> observeDocumentTitle(String state);

    Object saveDocumentMeta(Annotation settings, Continuation<? super Unit> $completion);

    Flow<Annotation> observeDocument(long id);

    Object importDocument(String query, Continuation<? super Unit> $completion);

    Object attachDocuments(Annotation value, List<String> subtitle, Continuation<? super Unit> $completion);

    Object hideAnnotation(AnnotationEntry items, Continuation<? super Unit> $completion);

    Object uploadDocument(String title, String previewUrl, Uri thumbnail, Continuation<? super LoadResult<Unit>> $completion);

    Object clearAnnotation(AnnotationEntry items, Continuation<? super Unit> $completion);

    Object exportDocument(String folderName, Uri replacement, Continuation<? super Unit> $completion);

    Object clearDocuments(Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeRecent();

    /**
     * Takes a long, four ints, four floats and a Style. Any two same-typed neighbours can be
     * swapped and still compile.
     */
    Object applyShape(long date, int sortOrder, int quality, int priority, int id, float remaining, float author, float start, float count, Style type, Continuation<? super Unit> $completion);

    Flow<List<String>> observeDocumentsByTag(String tag);

    Flow<List<Annotation>> observeDocumentRange(long page, int start);

    Object removeDocument(Annotation item, Continuation<? super Unit> $completion);

    Object replaceDocumentUri(String type, Uri enabled, Continuation<? super Unit> $completion);

    /**
     * Six ints follow the Box, so pass each by its declared position.
     */
    Object mergeDocumentRegion(long page, int versionName, Box id, int current, int rate, int isClickable, int errorMessage, int endTime, String id2, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeAll();

    Object reloadAnnotations(DocumentAnnotations state, Continuation<? super Unit> $completion);

    Object addDocument(String previewUrl, Uri title, Continuation<? super Unit> $completion);

    Object dismissAnnotation(AnnotationEntry items, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeLoaded();

    Flow<Annotation> observeDocumentById(long id);

    /** The annotation list's filter. */
    MutableStateFlow<String> getQuery();

    Flow<List<Folder>> observeAnnotationFolders();

    Flow<List<Annotation>> observeFolderAnnotations(String folderId);

    Object createFolder(String title, Continuation<? super Folder> $completion);

    Object updateFolder(Folder folder, Continuation<? super Unit> $completion);

    Object archiveFolder(Folder folder, Continuation<? super Unit> $completion);

    Object deleteFolder(Folder folder, Continuation<? super Unit> $completion);

    Object exportFolder(Folder folder, Continuation<? super LoadResult<Unit>> $completion);

    Object downloadFolder(Folder folder, Continuation<? super LoadResult<Unit>> $completion);

    /**
     * Single-method callback type accepted only by registerCallback.
     */
    interface DocumentStoreCallback {
        Object run(Continuation<? super Unit> $completion);
    }
}
