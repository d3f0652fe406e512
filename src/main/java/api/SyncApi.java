package api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Tag;

import model.ClientState;

import network.RequestTag;

import okhttp3.ResponseBody;

import result.LoadResult;

import kotlin.coroutines.Continuation;

/**
 * The reader's client state (categories and their documents) kept on the server for the signed-in
 * reader.
 */
public interface SyncApi {

    @GET("mobile/api/v1/readers/clientState")
    Object getClientState(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<ClientState>> continuation);

    /**
     * Replaces the stored state; the raw body must be closed.
     */
    @PUT("mobile/api/v1/readers/clientState")
    Object saveClientState(
            @Body ClientState state,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);
}
