/*
 * Builds the AccountApi client by handing the shared OkHttpClient to ApiFactory, and throws
 * NullPointerException if the factory returns null.
 */
package app.di;

import api.AccountApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class AccountApiModule implements Factory {
  public static AccountApi provideAccountApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createAccountApi(httpClient));
  }
}
