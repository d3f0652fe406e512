/*
 * Declares two suspending Retrofit GETs: one fetches config.json under the bid path segment and
 * decodes it to ConfigDto, the other fetches any caller-supplied URL as a raw body.
 */
package api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import dto.ConfigDto;

import okhttp3.ResponseBody;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface ConfigApi {

    @GET("{bid}/config.json")
    Object getConfig(
            @Path("bid") String bid,
            Continuation<? super LoadResult<ConfigDto>> continuation);

    @GET
    Object getByUrl(
            @Url String url,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation
    );
}
