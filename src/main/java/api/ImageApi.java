/*
 * A Retrofit declaration in Java. The explicit Continuation lets Kotlin call it as a suspend
 * function that yields a LoadResult wrapping the raw teaser body.
 */
package api;

import app.model2.Format;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Tag;
import retrofit2.http.Streaming;

import network.RequestTag;

import result.LoadResult;

import kotlin.coroutines.Continuation;

/**
 * Media of a version's variant: the teaser of a media folder, streamed.
 */
public interface ImageApi {
    @Streaming
    @GET("mobile/api/v1/versions/{versionId}/media/folders/{folderId}/teaser")
    Object getFolderTeaser(
            @Path("versionId") long versionId,
            @Path("folderId") long folderId,
            @Query("format") Format format,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);
}
