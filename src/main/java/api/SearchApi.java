/*
 * Declares one suspending Retrofit POST to the v2 search path that sends a SearchRequestDTO body
 * and decodes a SearchResponseDTO. A bridge picks RequestTag.Companion.DEFAULT when bit 2 of mask
 * is set.
 */
package api;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Tag;

import app.remote.dto.SearchRequestDTO;
import app.remote.dto.SearchResponseDTO;

import network.RequestTag;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface SearchApi {

    @POST("mobile/api/v2/search")
    Object search(
            @Body SearchRequestDTO request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<SearchResponseDTO>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * For example, mask 2 sends the default tag and mask 0 the given one; a non-null marker
         * throws instead of calling search.
         */
        public static Object search(SearchApi receiver, SearchRequestDTO request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
            }
            return receiver.search(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
