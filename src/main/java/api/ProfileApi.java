/*
 * Lists, downloads and uploads named profile backups. Each method is callable from Kotlin as a
 * suspend function that returns a LoadResult. The backup name is the path segment for a single
 * backup.
 */
package api;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Tag;

import network.RequestTag;

import result.LoadResult;

import kotlin.coroutines.Continuation;

/**
 * The backups the signed-in reader keeps in the profile on the backend, by name.
 */
public interface ProfileApi {
    /**
     * Returns only the backup names.
     */
    @GET("mobile/api/v1/profile/backups")
    Object getBackups(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends List<String>>> continuation);

    /**
     * Returns the raw content of the backup named name.
     */
    @GET("mobile/api/v1/profile/backups/{name}")
    Object getBackup(
            @Path("name") String name,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * Stores the given body under name.
     */
    @PUT("mobile/api/v1/profile/backups/{name}")
    Object putBackup(
            @Path("name") String name,
            @Body RequestBody backup,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);
}
