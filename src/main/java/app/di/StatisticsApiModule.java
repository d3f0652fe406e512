package app.di;

import api.StatisticsApi;

public abstract class StatisticsApiModule implements N7.e_2 {
  /**
   * Consumed by SettingsRepositoryModule, and built from the httpClient argument alone.
   */
  public static StatisticsApi provideStatisticsApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createStatisticsApi(httpClient));
  }
}
