/*
 * Creates LegalDocuments through FeatureFactory from the application context, the ConfigApi client
 * and user preferences, and throws NullPointerException rather than returning a null instance.
 */
package app.di;

import android.content.Context;

import api.ConfigApi;
import app.data.LegalDocuments;
import app.data.UserPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LegalDocumentsModule implements Factory {
  public static LegalDocuments provideLegalDocuments(FeatureFactory factory, Context appContext,
      ConfigApi configApi, UserPreferences userPreferences) {
    return Preconditions.checkNotNullFromProvides(factory.createLegalDocuments(appContext, configApi, userPreferences));
  }
}
