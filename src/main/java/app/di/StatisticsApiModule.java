/*
 * Creates the StatisticsApi client from the shared OkHttpClient through ApiFactory, and throws
 * NullPointerException when the result is null.
 */
package app.di;

import api.StatisticsApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class StatisticsApiModule implements Factory {
  public static StatisticsApi provideStatisticsApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createStatisticsApi(httpClient));
  }
}
