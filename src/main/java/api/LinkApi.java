/*
 * A Retrofit declaration, callable as a suspend function, that streams one linked file's bytes.
 */
package api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Tag;
import retrofit2.http.Streaming;

import network.RequestTag;

import result.LoadResult;

import kotlin.coroutines.Continuation;

/**
 * Files the reader's content links to, by id.
 */
public interface LinkApi {
    /**
     * The body is unbuffered, so the caller reads the stream and closes it.
     */
    @Streaming
    @GET("mobile/api/v1/files/{fileId}")
    Object getFile(
            @Path("fileId") long fileId,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);
}
