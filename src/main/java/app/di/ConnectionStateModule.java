package app.di;

import android.content.Context;

import app.data.ConnectionState;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class ConnectionStateModule implements N7.e_2 {
  /**
   * kvsX, kvsY and kvsZ share one type, so only their order here tells them apart.
   */
  public static ConnectionState provideConnectionState(FeatureFactory factory, Context appContext,
      AppDatabase appDatabase, P1.h_2 kvsX, P1.h_2 kvsY, P1.h_2 kvsZ,
      cb.b_2 dispatcher) {
    return N7.d_2.c(factory.createConnectionState(appContext, appDatabase, kvsX, kvsY, kvsZ, dispatcher));
  }
}
