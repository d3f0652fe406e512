package app.di;

import api.AccountApi;

public abstract class AccountApiModule implements N7.e_2 {
  /**
   * Built from httpClient alone, like the other ApiFactory providers in this package.
   */
  public static AccountApi provideAccountApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createAccountApi(httpClient));
  }
}
