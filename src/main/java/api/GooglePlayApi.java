/*
 * Declares three suspending Retrofit calls on the same googleplay/products path that differ by
 * HTTP method. PUT and POST send a PurchaseRequest body and decode a PurchaseResponse, while GET
 * sends a versionId query and decodes VersionProductsDto. Defaults has bridges that send
 * RequestTag.Companion.DEFAULT in place of the tag when bit 2 of mask is set, then forward to the
 * receiver.
 */
package api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Tag;

import request.PurchaseRequest;

import response.PurchaseResponse;
import response.VersionProductsDto;

import network.RequestTag;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface GooglePlayApi {

    /**
     * Only the PUT method sets this request apart from verifyPurchases, which posts the same body
     * type to the same path.
     */
    @PUT("mobile/api/v1/googleplay/products")
    Object restoreAllPurchases(
            @Body PurchaseRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PurchaseResponse>> continuation);

    @POST("mobile/api/v1/googleplay/products")
    Object verifyPurchases(
            @Body PurchaseRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PurchaseResponse>> continuation);

    /**
     * versionId goes into the query string; for example, 5 gives products?versionId=5.
     */
    @GET("mobile/api/v1/googleplay/products")
    Object getVersionProducts(
            @Query("versionId") long versionId,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<VersionProductsDto>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * tag is the second slot, so bit 2 of mask picks the default: mask 2 sends
         * RequestTag.Companion.DEFAULT whatever tag is passed, and mask 0 sends the given tag.
         */
        public static Object getVersionProducts(GooglePlayApi receiver, long versionId, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVersionProducts");
            }
            return receiver.getVersionProducts(versionId, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This follows the same bit-2 rule; a non-null marker throws UnsupportedOperationException
         * instead of calling receiver.
         */
        public static Object restoreAllPurchases(GooglePlayApi receiver, PurchaseRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: restoreAllPurchases");
            }
            return receiver.restoreAllPurchases(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * The bridge also tests bit 2, because request comes first and tag second.
         */
        public static Object verifyPurchases(GooglePlayApi receiver, PurchaseRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: verifyPurchases");
            }
            return receiver.verifyPurchases(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
