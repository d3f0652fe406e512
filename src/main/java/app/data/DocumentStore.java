/*
 * Contract for documents, their annotations and annotation folders. Each suspending method follows
 * the Kotlin continuation-passing convention: its value reaches $completion, and the Object it
 * returns is either that value or the coroutine suspension marker, so callers must not cast the
 * return directly. Reads come as Flows keyed by document id, page, range or folder id. Writes
 * change annotations through an AnnotationEntry, an Annotation or raw page and character ranges.
 * getQuery returns a MutableStateFlow that callers can both read and set, and registerCallback
 * installs a DocumentStoreCallback.
 */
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
    /**
     * Takes a page number where replaceDocument takes a Format; both carry a query string and its
     * replacement.
     */
    Object updateDocument(long id, int page, String query, String replacement, Continuation<? super Unit> $completion);

    Object replaceDocument(long id, Format format, String query, String replacement, Continuation<? super Unit> $completion);

    /**
     * sortOrder is a bare int, so the values it accepts are set by the implementation, not by this
     * interface.
     */
    Flow<List<Annotation>> observeDocumentAnnotations(long id, int sortOrder);

    /**
     * Takes a whole DocumentAnnotations, as reloadAnnotations does, while the AnnotationEntry
     * methods act on one entry.
     */
    Object applyAnnotationState(DocumentAnnotations state, Continuation<? super Unit> $completion);

    /**
     * folderId is a String here, as in observeFolderAnnotations and exportDocument, while the
     * folder methods below take a Folder object.
     */
    Object attachAnnotation(AnnotationEntry entry, String folderId, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observePageAnnotations(long documentId, int page);

    /**
     * Addresses a page by documentId and an int page, the same pair observePageAnnotations takes.
     */
    Object deleteDocumentPage(long documentId, int page, Continuation<? super Unit> $completion);

    /**
     * Two Strings sit around the AnnotationType, so annotationId and note can be swapped without a compile
     * error.
     */
    Object insertDocumentRange(long documentId, String annotationId, AnnotationType type, String note, int startPage, int endPage, String text, Continuation<? super Unit> $completion);

    Object fetchDocument(String url, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeDocuments();

    /**
     * Delivers the created Annotation through $completion; the four ints run startPage, endPage,
     * startChar, endChar, and since all share one type a swap still compiles.
     */
    Object createAnnotation(long documentId, int startPage, int endPage, int startChar, int endChar, AnnotationType type, String text, Continuation<? super Annotation> $completion);

    /**
     * Keyed by an annotationId String, unlike the AnnotationEntry methods.
     */
    Object setNote(String annotationId, String note, Continuation<? super Unit> $completion);

    /**
     * removeAnnotation, lockAnnotation, unlockAnnotation, hideAnnotation, clearAnnotation and
     * dismissAnnotation each take only an AnnotationEntry and deliver Unit.
     */
    Object removeAnnotation(AnnotationEntry entry, Continuation<? super Unit> $completion);

    Object updateDraft(AnnotationDraft draft, Continuation<? super Unit> $completion);

    Object lockAnnotation(AnnotationEntry entry, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeDrafts();

    Object unlockAnnotation(AnnotationEntry entry, Continuation<? super Unit> $completion);

    /**
     * Returns Flow directly and takes no $completion, although it looks up by id and title.
     */
    Flow<Annotation> findDocument(long id, String title);

    Object loadDocumentText(String annotationId, Continuation<? super String> $completion);

    /**
     * Takes a DocumentStoreCallback, whose run takes no argument but its continuation.
     */
    void registerCallback(DocumentStoreCallback callback);

    Flow<String> observeDocumentTitle(String fallback);

    Object saveDocumentMeta(Annotation annotation, Continuation<? super Unit> $completion);

    Flow<Annotation> observeDocument(long id);

    Object setTitle(String title, Continuation<? super Unit> $completion);

    Object setAnnotationFolders(Annotation annotation, List<String> folderIds, Continuation<? super Unit> $completion);

    Object hideAnnotation(AnnotationEntry entry, Continuation<? super Unit> $completion);

    /**
     * Delivers LoadResult<Unit> rather than Unit, as exportFolder and downloadFolder do, so the
     * caller gets a result object to check.
     */
    Object uploadDocument(String annotationId, String name, Uri uri, Continuation<? super LoadResult<Unit>> $completion);

    Object clearAnnotation(AnnotationEntry entry, Continuation<? super Unit> $completion);

    Object exportDocument(String folderId, Uri uri, Continuation<? super Unit> $completion);

    Object clearDocuments(Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeRecent();

    /**
     * Four page and char ints, then four floats minX, minY, dX, dY, then a Style; neighbours of
     * the same type swap without a compile error, so keep the declared order.
     */
    Object applyShape(long documentId, int startPage, int endPage, int startChar, int endChar, float minX, float minY, float dX, float dY, Style style, Continuation<? super Unit> $completion);

    Flow<List<String>> observeAnnotationFolderIds(String annotationId);

    /**
     * Takes a starting page only, with no end page, unlike the range writes.
     */
    Flow<List<Annotation>> observeDocumentRange(long documentId, int fromPage);

    Object deleteAnnotation(Annotation annotation, Continuation<? super Unit> $completion);

    Object replaceDocumentUri(String annotationId, Uri uri, Continuation<? super Unit> $completion);

    /**
     * The Box region sits between startPage and endPage, and pageWidth and pageHeight follow the
     * char range as further ints.
     */
    Object mergeDocumentRegion(long documentId, int startPage, Box region, int endPage, int startChar, int endChar, int pageWidth, int pageHeight, String text, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeAll();

    Object reloadAnnotations(DocumentAnnotations state, Continuation<? super Unit> $completion);

    /**
     * addDocument and replaceDocumentUri share the same (annotationId, Uri) shape.
     */
    Object addDocument(String annotationId, Uri uri, Continuation<? super Unit> $completion);

    Object dismissAnnotation(AnnotationEntry entry, Continuation<? super Unit> $completion);

    Flow<List<Annotation>> observeLoaded();

    Flow<Annotation> observeDocumentById(long id);

    /** The annotation list's filter. */
    MutableStateFlow<String> getQuery();

    Flow<List<Folder>> observeAnnotationFolders();

    Flow<List<Annotation>> observeFolderAnnotations(String folderId);

    /**
     * Delivers the created Folder, the object that updateFolder, archiveFolder, deleteFolder,
     * exportFolder and downloadFolder take.
     */
    Object createFolder(String title, Continuation<? super Folder> $completion);

    Object updateFolder(Folder folder, Continuation<? super Unit> $completion);

    Object archiveFolder(Folder folder, Continuation<? super Unit> $completion);

    Object deleteFolder(Folder folder, Continuation<? super Unit> $completion);

    Object exportFolder(Folder folder, Continuation<? super LoadResult<Unit>> $completion);

    Object downloadFolder(Folder folder, Continuation<? super LoadResult<Unit>> $completion);

    /**
     * Callback installed through registerCallback; run takes only its continuation and delivers
     * Unit.
     */
    interface DocumentStoreCallback {
        Object run(Continuation<? super Unit> $completion);
    }
}
