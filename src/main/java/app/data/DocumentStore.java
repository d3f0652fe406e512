package app.data;

import Pa.f_2;
import ta.e_2;
import android.net.Uri;
import java.util.List;
import model.Annotation2;
import app.model2.AnnotationDraft;
import model.AnnotationEntry;
import app.model2.AnnotationType;
import model.AnnotationUiState;
import app.model2.Box;
import app.model2.Format;
import model.Style;

/**
 * Document and annotation operations. Methods taking $completion return Object, and the rest
 * return f_2 or nothing.
 */
public interface DocumentStore {
    Object updateDocument(long id, int page, String query, String replacement, e_2 $completion);

    Object replaceDocument(long id, Format format, String query, String replacement, e_2 $completion);

    f_2 observeVersions(long id, int sortOrder);

    Object applyAnnotationState(AnnotationUiState state, e_2 $completion);

    Object attachAnnotation(AnnotationEntry items, String name, e_2 $completion);

    /**
     * Takes a long then an int, the same order as deleteDocumentPage.
     */
    f_2 observePages(long sortOrder, int id);

    Object deleteDocumentPage(long sortOrder, int id, e_2 $completion);

    /**
     * Two Strings sit around the AnnotationType, so start and end can be swapped without a compile
     * error.
     */
    Object insertDocumentRange(long page, String start, AnnotationType id, String end, int sortOrder, int date, String author, e_2 $completion);

    Object fetchDocument(String url, e_2 $completion);

    f_2 observeDocuments();

    /**
     * Three adjacent ints come before the AnnotationType, so keep argument positions matched to
     * the declaration.
     */
    Object drawRegion(long sortOrder, int id, int date, int quality, int value, AnnotationType query, String author, e_2 $completion);

    Object renameDocument(String oldName, String newName, e_2 $completion);

    Object removeAnnotation(AnnotationEntry items, e_2 $completion);

    Object updateDraft(AnnotationDraft draft, e_2 $completion);

    Object lockAnnotation(AnnotationEntry items, e_2 $completion);

    f_2 observeDrafts();

    Object unlockAnnotation(AnnotationEntry items, e_2 $completion);

    /**
     * Returns f_2 directly and takes no $completion, although it looks up by id and title.
     */
    f_2 findDocument(long id, String title);

    Object loadDocumentText(String id, e_2 $completion);

    /**
     * Stores a callback whose run method takes its own $completion.
     */
    void registerCallback(DocumentStoreCallback callback);

    f_2 observeDocumentTitle(String state);

    Object saveDocumentMeta(Annotation2 settings, e_2 $completion);

    f_2 observeDocument(long id);

    Object importDocument(String query, e_2 $completion);

    Object attachDocuments(Annotation2 value, List subtitle, e_2 $completion);

    Object hideAnnotation(AnnotationEntry items, e_2 $completion);

    Object uploadDocument(String title, String previewUrl, Uri thumbnail, e_2 $completion);

    Object clearAnnotation(AnnotationEntry items, e_2 $completion);

    Object exportDocument(String folderName, Uri replacement, e_2 $completion);

    Object clearDocuments(e_2 $completion);

    f_2 observeRecent();

    /**
     * Takes a long, four ints, four floats and a Style. Any two same-typed neighbours can be
     * swapped and still compile.
     */
    Object applyShape(long date, int sortOrder, int quality, int priority, int id, float remaining, float author, float start, float count, Style type, e_2 $completion);

    f_2 observeDocumentsByTag(String tag);

    f_2 observeDocumentRange(long page, int start);

    Object removeDocument(Annotation2 item, e_2 $completion);

    Object replaceDocumentUri(String type, Uri enabled, e_2 $completion);

    /**
     * Six ints follow the Box, so pass each by its declared position.
     */
    Object mergeDocumentRegion(long page, int versionName, Box id, int current, int rate, int isClickable, int errorMessage, int endTime, String id2, e_2 $completion);

    f_2 observeAll();

    Object reloadAnnotations(AnnotationUiState state, e_2 $completion);

    Object addDocument(String previewUrl, Uri title, e_2 $completion);

    Object dismissAnnotation(AnnotationEntry items, e_2 $completion);

    f_2 observeLoaded();

    f_2 observeDocumentById(long id);

    /**
     * Single-method callback type accepted only by registerCallback.
     */
    interface DocumentStoreCallback {
        Object run(e_2 $completion);
    }
}
