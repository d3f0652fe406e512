package app.di;

import android.content.Context;

import app.data.SettingsStore;

public abstract class SettingsStoreModule implements N7.e_2 {
  /**
   * Needs only the context and kvs1, with no database or network dependency.
   */
  public static SettingsStore provideSettingsStore(FeatureFactory factory, Context appContext,
      P1.h_2 kvs1) {
    return N7.d_2.c(factory.createSettingsStore(appContext, kvs1));
  }
}
