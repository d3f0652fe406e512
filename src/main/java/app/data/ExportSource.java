package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import model.ClientState;
import kotlin.Unit;

/**
 * prepareExport takes no data, and exportData takes the ClientState.
 */
public interface ExportSource {
    Object exportData(ClientState state, Continuation<? super Unit> $completion);

    Object prepareExport(Continuation<? super Unit> $completion);

    Flow<ClientState> observeExportProgress();
}
