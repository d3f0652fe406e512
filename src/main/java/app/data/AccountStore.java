package app.data;

import Pa.f_2;
import ta.e_2;

/**
 * Account read and write, with separate account and state streams.
 */
public interface AccountStore {
    f_2 observeAccount();

    Object loadAccount(e_2 $completion);

    Object updateAccount(String state, String minute, String second, e_2 $completion);

    f_2 observeAccountState();
}
