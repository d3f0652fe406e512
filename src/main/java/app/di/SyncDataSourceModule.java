package app.di;

import app.data.SyncDataSource;

public abstract class SyncDataSourceModule implements N7.e_2 {
  /**
   * Needs only kvs1; the ItemRepository and DocumentsRepository providers both consume the result.
   */
  public static SyncDataSource provideSyncDataSource(FeatureFactory factory, P1.h_2 kvs1) {
    return N7.d_2.c(factory.createSyncDataSource(kvs1));
  }
}
