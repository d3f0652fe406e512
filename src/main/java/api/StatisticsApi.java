/*
 * Declares one suspending Retrofit POST that uploads a StatisticsDTO body and yields only a raw
 * ResponseBody. A bridge forwards to it, swapping the tag for RequestTag.Companion.DEFAULT when
 * bit 2 of mask is set.
 */
package api;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Tag;

import app.remote.dto.StatisticsDTO;

import network.RequestTag;

import okhttp3.ResponseBody;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface StatisticsApi {

    @POST("mobile/api/v1/statistics")
    Object sendStatistics(
            @Body StatisticsDTO dto,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * tag is the second slot, hence bit 2; for example, mask 0 keeps the caller's tag, and a
         * non-null marker throws before anything is sent.
         */
        public static Object sendStatistics(StatisticsApi receiver, StatisticsDTO dto, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendStatistics");
            }
            return receiver.sendStatistics(dto, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
