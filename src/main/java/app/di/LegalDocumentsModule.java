package app.di;

import android.content.Context;

import api.ConfigApi;
import app.data.LegalDocuments;
import app.data.UserPreferences;

public abstract class LegalDocumentsModule implements N7.e_2 {
  /**
   * The context, the config client and the preferences go to createLegalDocuments in this order.
   */
  public static LegalDocuments provideLegalDocuments(FeatureFactory factory, Context appContext,
      ConfigApi configApi, UserPreferences userPreferences) {
    return N7.d_2.c(factory.createLegalDocuments(appContext, configApi, userPreferences));
  }
}
