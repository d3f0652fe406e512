package app.di;

import android.content.Context;

import api.LinkApi;
import app.data.FileStore;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class FileStoreModule implements N7.e_2 {
  /**
   * Forwards the context, database, link client and preferences to createFileStore in the declared
   * order.
   */
  public static FileStore provideFileStore(FeatureFactory factory, Context appContext,
      AppDatabase appDatabase, LinkApi linkApi, UserPreferences userPreferences) {
    return N7.d_2.c(factory.createFileStore(appContext, appDatabase, linkApi, userPreferences));
  }
}
