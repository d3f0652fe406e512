/*
 * Account operations over lists of SocialNetwork. observeAccount streams them and loadAccount
 * fetches them once, updateAccount sends a platform, login and password and delivers a token
 * LoadResult, and observeAccountState streams a Boolean.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import java.util.List;
import app.model2.SocialNetwork;
import app.auth.ReaderAuthManager;
import result.LoadResult;

public interface AccountStore {
    Flow<List<SocialNetwork>> observeAccount();

    Object loadAccount(Continuation<? super List<SocialNetwork>> $completion);

    Object updateAccount(String platform, String login, String password, Continuation<? super LoadResult<ReaderAuthManager.Result.Token>> $completion);

    Flow<Boolean> observeAccountState();
}
