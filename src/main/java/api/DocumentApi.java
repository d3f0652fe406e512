/*
 * Declares the document endpoints as suspending Retrofit GET calls. Each call attaches its
 * RequestTag to the OkHttp request through @Tag, where interceptors can read it. Each resolves
 * through its Continuation to a LoadResult holding either a typed DTO or a raw ResponseBody. The
 * nested Defaults class has static bridges that can swap in a default tag for some calls, then
 * forward to the interface method on the given receiver.
 */
package api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;

import dto.ImageSize;
import dto.PublicationDto;
import app.remote.dto.VersionMetadataDTO;

import response.DocumentSnapshot;
import response.PageSharingDto;

import network.RequestTag;

import okhttp3.ResponseBody;

import java.util.List;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface DocumentApi {

    /**
     * The body comes back unparsed as a ResponseBody, which the caller must read and close.
     */
    @GET("mobile/api/v1/versions/info")
    Object getVersionInfo(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @GET("mobile/api/v1/pages")
    Object getPages(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<DocumentSnapshot>> continuation);

    /**
     * Both values go into the query string; for example, versionId 12 and pageNumber 3 give
     * pages/sharing?versionId=12&pageNumber=3, resolved against the base URL.
     */
    @GET("mobile/api/v1/pages/sharing")
    Object getPageSharingUrl(
            @Query("versionId") long versionId,
            @Query("pageNumber") int pageNumber,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PageSharingDto>> continuation);

    @GET("mobile/api/v1/versions/html/index")
    Object getVersionHtmlIndex(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * With encoded = true, ids is put into the query exactly as given, so the caller must already
     * have percent-encoded any character that needs escaping.
     */
    @GET("mobile/api/v1/documents")
    Object getDocuments(
            @Query(value = "ids", encoded = true) String ids,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends List<PublicationDto>>> continuation);

    /**
     * Uses the same unescaped ids query as getDocuments, but decodes a list of version metadata.
     */
    @GET("mobile/api/v1/versions")
    Object getVersions(
            @Query(value = "ids", encoded = true) String ids,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends List<VersionMetadataDTO>>> continuation);

    /**
     * mediaId fills the path segment; for example, 42 gives versions/media/42.
     */
    @GET("mobile/api/v1/versions/media/{mediaId}")
    Object getVersionMedia(
            @Path("mediaId") long mediaId,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * size becomes the size query value through Retrofit's string conversion for its type.
     */
    @GET("mobile/api/v1/versions/{versionId}/cover")
    Object getVersionCover(
            @Path("versionId") long versionId,
            @Query("size") ImageSize size,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @GET("mobile/api/v1/documents/{documentId}/cover")
    Object getDocumentCover(
            @Path("documentId") long documentId,
            @Query("size") ImageSize size,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @GET("mobile/api/v1/pages/{pageId}")
    Object getPage(
            @Path("pageId") long pageId,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @Streaming
    @GET("mobile/api/v1/versions/html")
    Object getVersionHtml(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @GET("mobile/api/v1/versions/index")
    Object getVersionIndex(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * tag is the third parameter slot (documentId, size, tag), so bit 4 of mask swaps it for
         * RequestTag.Empty.DEFAULT; for example, mask 4 sends that default and mask 0 sends the
         * caller's tag.
         */
        public static Object getDocumentCover(DocumentApi receiver, long documentId, ImageSize size, RequestTag tag, Continuation continuation, int mask, Object marker) {
            // A non-null marker makes the bridge throw before it calls receiver, so no request is
            // built.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDocumentCover");
            }
            return receiver.getDocumentCover(documentId, size, ((mask & 4) != 0) ? RequestTag.Empty.DEFAULT : tag, continuation);
        }

        /**
         * tag is the second slot, so bit 2 selects RequestTag.Companion.DEFAULT; mask 2 ignores
         * the passed tag and mask 0 keeps it.
         */
        public static Object getDocuments(DocumentApi receiver, String ids, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDocuments");
            }
            return receiver.getDocuments(ids, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * tag comes third, after versionId and pageNumber, so the bridge tests bit 4.
         */
        public static Object getPageSharingUrl(DocumentApi receiver, long versionId, int pageNumber, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPageSharingUrl");
            }
            return receiver.getPageSharingUrl(versionId, pageNumber, ((mask & 4) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This uses the same layout as getDocumentCover: bit 4 swaps tag for
         * RequestTag.Empty.DEFAULT.
         */
        public static Object getVersionCover(DocumentApi receiver, long versionId, ImageSize size, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVersionCover");
            }
            return receiver.getVersionCover(versionId, size, ((mask & 4) != 0) ? RequestTag.Empty.DEFAULT : tag, continuation);
        }

        /**
         * This works like getDocuments: bit 2 swaps tag for RequestTag.Companion.DEFAULT.
         */
        public static Object getVersions(DocumentApi receiver, String ids, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVersions");
            }
            return receiver.getVersions(ids, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
