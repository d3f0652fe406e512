/*
 * Declares two suspending Retrofit GETs that take a versionId query and decode a print shop
 * landing page and a price. Their Defaults bridges swap in RequestTag.Companion.DEFAULT when bit 2
 * of mask is set, because tag is the second parameter slot, then forward to the receiver.
 */
package api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Tag;

import dto.LandingPageDto;
import dto.PriceDto;

import network.RequestTag;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface PrintShopApi {

    /**
     * versionId is sent as a query value; for example, 3 gives landingPage?versionId=3.
     */
    @GET("mobile/api/v1/printshops/landingPage")
    Object getLandingPage(
            @Query("versionId") long versionId,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<LandingPageDto>> continuation);

    @GET("mobile/api/v1/printshops/price")
    Object getPrice(
            @Query("versionId") long versionId,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PriceDto>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * For example, mask 2 sends the default tag whatever tag is passed, and a non-null marker
         * throws before the call.
         */
        public static Object getLandingPage(PrintShopApi receiver, long versionId, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLandingPage");
            }
            return receiver.getLandingPage(versionId, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        public static Object getPrice(PrintShopApi receiver, long versionId, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPrice");
            }
            return receiver.getPrice(versionId, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
