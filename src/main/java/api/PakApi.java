/*
 * Declares the pak endpoints under mobile/api/v1/paks as suspending Retrofit calls: login,
 * relogin, logout, reconnection, reader lookup, diagnostics, and listing and removing
 * installations. Each sends its tag through @Tag and resolves to a LoadResult holding either a
 * typed response or a raw ResponseBody. The bridges in Defaults swap the tag for
 * RequestTag.Companion.DEFAULT when the tag's bit in mask is set, then forward to the receiver.
 */
package api;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Tag;

import pak.DiagnosticRequest;
import pak.DiagnosticResponse;
import pak.PakInstallationsResponse;
import pak.PakLoginResponse;
import pak.PakLogoutRequest;
import pak.PakReLoginRequest;
import pak.PakReconnectionResponse;
import pak.PakReadersRequest;
import pak.PakReadersResponse;
import pak.PakRequest;

import network.RequestTag;

import okhttp3.ResponseBody;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface PakApi {

    /**
     * Listing installations is a POST that carries a PakRequest body, not a GET.
     */
    @POST("mobile/api/v1/paks/installations")
    Object getPakInstallations(
            @Body PakRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PakInstallationsResponse>> continuation);

    /**
     * Sends no body; tag is the only argument besides the continuation.
     */
    @POST("mobile/api/v1/paks/reconnection")
    Object reconnection(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PakReconnectionResponse>> continuation);

    /**
     * A PUT to one installation's path with a PakRequest body; installationId fills the path, so 9
     * gives paks/installations/9, and the reply comes back as a raw body.
     */
    @PUT("mobile/api/v1/paks/installations/{installationId}")
    Object removePakInstallation(
            @Path("installationId") long installationId,
            @Body PakRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * Logout takes its own PakLogoutRequest type instead of PakRequest, and yields only a raw
     * body.
     */
    @POST("mobile/api/v1/paks/logout")
    Object logoutPak(
            @Body PakLogoutRequest body,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * Login posts the same PakRequest type used for listing installations and decodes a
     * PakLoginResponse.
     */
    @POST("mobile/api/v1/paks/login")
    Object loginPak(
            @Body PakRequest body,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PakLoginResponse>> continuation);

    @POST("mobile/api/v1/paks/readers")
    Object getPakReaderLogins(
            @Body PakReadersRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<PakReadersResponse>> continuation);

    @POST("mobile/api/v1/paks/diagnostic")
    Object diagnostic(
            @Body DiagnosticRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<DiagnosticResponse>> continuation);

    /**
     * Relogin sends a PakReLoginRequest and gets back only an unparsed body.
     */
    @POST("mobile/api/v1/paks/relogin")
    Object reLoginPak(
            @Body PakReLoginRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * tag is the second slot (request, tag), so the bridge tests bit 2.
         */
        public static Object getPakInstallations(PakApi receiver, PakRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                // A non-null marker is rejected by throwing, so the request is never issued; every
                // bridge in this class begins with this check.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPakInstallations");
            }
            return receiver.getPakInstallations(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * Here tag is the first and only slot, so the bit is 1: mask 1 sends the default tag and
         * mask 0 sends the given one.
         */
        public static Object reconnection(PakApi receiver, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reconnection");
            }
            return receiver.reconnection(((mask & 1) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * tag is third, after installationId and request, so the bit is 4; mask 2 would leave tag
         * unchanged here.
         */
        public static Object removePakInstallation(PakApi receiver, long installationId, PakRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removePakInstallation");
            }
            return receiver.removePakInstallation(installationId, request, ((mask & 4) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This tests bit 2, because body fills the first slot.
         */
        public static Object logoutPak(PakApi receiver, PakLogoutRequest body, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logoutPak");
            }
            return receiver.logoutPak(body, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        public static Object loginPak(PakApi receiver, PakRequest body, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loginPak");
            }
            return receiver.loginPak(body, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This tests bit 2 again, like every two-argument bridge in this class.
         */
        public static Object getPakReaderLogins(PakApi receiver, PakReadersRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPakReaderLogins");
            }
            return receiver.getPakReaderLogins(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * The diagnostic bridge follows the same bit-2 rule, with request in the first slot.
         */
        public static Object diagnostic(PakApi receiver, DiagnosticRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: diagnostic");
            }
            return receiver.diagnostic(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        public static Object reLoginPak(PakApi receiver, PakReLoginRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reLoginPak");
            }
            return receiver.reLoginPak(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
