/*
 * Builds the RetryPolicy by passing DocumentSettings, the GooglePlayApi client, user preferences,
 * the application context and a CoroutineScope, in that order, to FeatureFactory. A null result
 * raises NullPointerException.
 */
package app.di;

import android.content.Context;

import api.GooglePlayApi;
import app.data.RetryPolicy;
import app.data.UserPreferences;
import app.document.DocumentSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public abstract class RetryPolicyModule implements Factory {
  public static RetryPolicy provideRetryPolicy(FeatureFactory factory,
      DocumentSettings documentSettings, GooglePlayApi googlePlayApi,
      UserPreferences userPreferences, Context appContext, CoroutineScope processScope) {
    return Preconditions.checkNotNullFromProvides(factory.createRetryPolicy(documentSettings, googlePlayApi, userPreferences, appContext, processScope));
  }
}
