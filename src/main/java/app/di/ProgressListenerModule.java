/*
 * Builds a ProgressListener from the PrintShopApi client through FeatureFactory, and throws
 * NullPointerException if the factory returns null.
 */
package app.di;

import api.PrintShopApi;
import app.data.ProgressListener;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProgressListenerModule implements Factory {
  public static ProgressListener provideProgressListener(FeatureFactory factory,
      PrintShopApi printShopApi) {
    return Preconditions.checkNotNullFromProvides(factory.createProgressListener(printShopApi));
  }
}
