package api;

import java.util.List;

import dto.SocialNetworkDto;
import dto.TokenRequest;
import dto.TokenResponse;

import kotlin.coroutines.Continuation;

import network.RequestTag;

import result.LoadResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Tag;

/**
 * Social sign-in endpoints: the networks a reader may sign in with, and the exchange of what a
 * network issued for the reader's login.
 */
public interface TokenApi {

    @GET("mobile/api/v1/socialNetworks")
    Object getSocialNetworks(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends List<SocialNetworkDto>>> continuation);

    @POST("mobile/api/v1/tokens")
    Object exchangeToken(
            @Body TokenRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<TokenResponse>> continuation);
}
