/*
 * Builds the FileStore through FeatureFactory from the application context, the database, the
 * LinkApi client and user preferences. A null from createFileStore raises NullPointerException
 * instead of being injected.
 */
package app.di;

import android.content.Context;

import api.LinkApi;
import app.data.FileStore;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FileStoreModule implements Factory {
  public static FileStore provideFileStore(FeatureFactory factory, Context appContext,
      AppDatabase appDatabase, LinkApi linkApi, UserPreferences userPreferences) {
    return Preconditions.checkNotNullFromProvides(factory.createFileStore(appContext, appDatabase, linkApi, userPreferences));
  }
}
