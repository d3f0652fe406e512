/*
 * Declares the reader account endpoints as suspending Retrofit calls: registration, login, logout,
 * password change and reset, account page lookup, account deletion, and listing, updating and
 * removing installations. Most return only a raw ResponseBody, while installation listing and the
 * account page decode DTOs. Each Defaults bridge chooses between the passed tag and
 * RequestTag.Companion.DEFAULT by one bit of mask, whose position follows the tag's parameter
 * slot, then forwards to the receiver.
 */
package api;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Tag;

import dto.AccountPageRequest;
import dto.AccountPageResponse;
import dto.ChangePasswordRequest;
import dto.ForgotPasswordRequest;
import dto.ReaderInstallationsDto;
import dto.ReaderRequest;
import dto.RegisterRequest;

import network.RequestTag;

import okhttp3.ResponseBody;

import result.LoadResult;

import kotlin.coroutines.Continuation;

public interface ReaderApi {

    /**
     * Posts with no body; getReaderInstallationsFor uses the same path and method but sends a
     * ReaderRequest body.
     */
    @POST("mobile/api/v1/readers/installations")
    Object getReaderInstallations(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<ReaderInstallationsDto>> continuation);

    /**
     * A PUT with a ChangePasswordRequest body; the reply comes back unparsed inside the
     * LoadResult.
     */
    @PUT("mobile/api/v1/readers/password")
    Object changePassword(
            @Body ChangePasswordRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * Decodes an AccountPageResponse from the reply to the posted AccountPageRequest.
     */
    @POST("mobile/api/v1/readers/accountPage")
    Object getAccountPageUrl(
            @Body AccountPageRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<AccountPageResponse>> continuation);

    @POST("mobile/api/v1/readers/installations")
    Object getReaderInstallationsFor(
            @Body ReaderRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<ReaderInstallationsDto>> continuation);

    /**
     * forgotPassword is a PUT, while register and login use POST.
     */
    @PUT("mobile/api/v1/readers/forgotPassword")
    Object forgotPassword(
            @Body ForgotPasswordRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * installationId fills the path, so 7 gives readers/installations/7, and a ReaderRequest goes
     * in the body.
     */
    @PUT("mobile/api/v1/readers/installations/{installationId}")
    Object updateReaderInstallation(
            @Path("installationId") long installationId,
            @Body ReaderRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * Uses the same PUT path as updateReaderInstallation but sends no body, so the request carries
     * only the id in its path.
     */
    @PUT("mobile/api/v1/readers/installations/{installationId}")
    Object deleteReaderInstallation(
            @Path("installationId") long installationId,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @POST("mobile/api/v1/readers")
    Object register(
            @Body RegisterRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    /**
     * Sends no body; only the tag goes with the request.
     */
    @POST("mobile/api/v1/readers/logout")
    Object logout(
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @POST("mobile/api/v1/readers/login")
    Object login(
            @Body ReaderRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    @HTTP(hasBody = true, method = "DELETE", path = "mobile/api/v1/readers")
    Object deleteAccount(
            @Body ReaderRequest request,
            @Tag RequestTag tag,
            Continuation<? super LoadResult<? extends ResponseBody>> continuation);

    // Default-argument bridges: a set bit in mask selects the default tag.
    abstract class Defaults {
        /**
         * tag is the second slot, so bit 2 chooses the default: mask 2 sends
         * RequestTag.Companion.DEFAULT and mask 0 sends the given tag.
         */
        public static Object changePassword(ReaderApi receiver, ChangePasswordRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            // A non-null marker throws UnsupportedOperationException; every bridge here starts
            // with this check, so no request is made in that case.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changePassword");
            }
            return receiver.changePassword(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This tests bit 2, with the ReaderRequest in the first slot.
         */
        public static Object deleteAccount(ReaderApi receiver, ReaderRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteAccount");
            }
            return receiver.deleteAccount(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * tag is third, after installationId and request, so bit 4 selects the default; mask 2
         * would leave tag as passed.
         */
        public static Object updateReaderInstallation(ReaderApi receiver, long installationId, ReaderRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteReaderInstallation");
            }
            return receiver.updateReaderInstallation(installationId, request, ((mask & 4) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * With no body, tag moves up to the second slot, so this bridge tests bit 2 instead of 4.
         */
        public static Object deleteReaderInstallation(ReaderApi receiver, long installationId, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteReaderInstallation");
            }
            return receiver.deleteReaderInstallation(installationId, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This tests bit 2, because the request precedes tag.
         */
        public static Object forgotPassword(ReaderApi receiver, ForgotPasswordRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: forgotPassword");
            }
            return receiver.forgotPassword(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This follows the same bit-2 rule, with the AccountPageRequest in the first slot.
         */
        public static Object getAccountPageUrl(ReaderApi receiver, AccountPageRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAccountPageUrl");
            }
            return receiver.getAccountPageUrl(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This tests bit 2, since the request body comes before tag.
         */
        public static Object getReaderInstallationsFor(ReaderApi receiver, ReaderRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReaderInstallations");
            }
            return receiver.getReaderInstallationsFor(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * tag is the only slot, so bit 1 decides, and mask 1 sends the default tag.
         */
        public static Object getReaderInstallations(ReaderApi receiver, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReaderInstallations");
            }
            return receiver.getReaderInstallations(((mask & 1) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This tests bit 2, with the ReaderRequest first.
         */
        public static Object login(ReaderApi receiver, ReaderRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: login");
            }
            return receiver.login(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This uses the same single-slot layout as getReaderInstallations, so bit 1 selects the
         * default.
         */
        public static Object logout(ReaderApi receiver, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logout");
            }
            return receiver.logout(((mask & 1) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }

        /**
         * This tests bit 2, because request comes first.
         */
        public static Object register(ReaderApi receiver, RegisterRequest request, RequestTag tag, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: register");
            }
            return receiver.register(request, ((mask & 2) != 0) ? RequestTag.Companion.DEFAULT : tag, continuation);
        }
    }
}
