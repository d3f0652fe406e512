package app.di;

import android.content.Context;

import api.GooglePlayApi;
import app.data.RetryPolicy;
import app.data.UserPreferences;
import app.document.DocumentSettings;

public abstract class RetryPolicyModule implements N7.e_2 {
  /**
   * documentSettings comes before the API client and the context here, unlike most providers in
   * this package.
   */
  public static RetryPolicy provideRetryPolicy(FeatureFactory factory,
      DocumentSettings documentSettings, GooglePlayApi googlePlayApi,
      UserPreferences userPreferences, Context appContext, Ma.L_2 processScope) {
    return N7.d_2.c(factory.createRetryPolicy(documentSettings, googlePlayApi, userPreferences, appContext, processScope));
  }
}
