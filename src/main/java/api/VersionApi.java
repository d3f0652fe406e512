/*
 * Declares three suspending Retrofit POSTs on v2 paths, each sending a request body and decoding a
 * matching response: a version token, a concurrent reading slot and the library structure. Each
 * Defaults bridge tests bit 2 of mask, the tag's slot after the request, to decide whether to send
 * RequestTag.Companion.DEFAULT, then forwards to the receiver.
 */
package api;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Tag;

import request.ConcurrentVersionRequest;
import request.LibraryRequest;
import request.VersionTokenRequest;

import response.ConcurrentVersionResponse;
import response.LibraryResponse;
import response.VersionTokenResponse;

import network.RequestTag;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface VersionApi {

    /**
     * Sends a VersionTokenRequest body and decodes the reply as a VersionTokenResponse.
     */
    @POST("mobile/api/v2/version")
    Object getVersionToken(
            @Body VersionTokenRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<VersionTokenResponse>> continuation);

    /**
     * Sends a ConcurrentVersionRequest body and decodes a ConcurrentVersionResponse.
     */
    @POST("mobile/api/v2/concurrentVersion")
    Object getVersionConcurrentReadingSlot(
            @Body ConcurrentVersionRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<ConcurrentVersionResponse>> continuation);

    @POST("mobile/api/v2/library")
    Object getLibraryStructure(
            @Body LibraryRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<LibraryResponse>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * For example, mask 2 sends the default tag whatever tag holds, and mask 0 passes tag
         * through unchanged.
         */
        public static Object getLibraryStructure(VersionApi receiver, LibraryRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            // A non-null marker throws before receiver is touched, so no request is made.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLibraryStructure");
            }
            return receiver.getLibraryStructure(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        public static Object getVersionConcurrentReadingSlot(VersionApi receiver, ConcurrentVersionRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVersionConcurrentReadingSlot");
            }
            return receiver.getVersionConcurrentReadingSlot(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This follows the same bit-2 rule as the other bridges here.
         */
        public static Object getVersionToken(VersionApi receiver, VersionTokenRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVersionToken");
            }
            return receiver.getVersionToken(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
