package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import model.ClientState;
import kotlin.Unit;

/**
 * prepareExport takes no data, and exportData takes the ClientState.
 */
public interface ExportSource {
    Object exportData(ClientState text, Continuation<? super Unit> $completion);

    Object prepareExport(Continuation<? super Unit> $completion);

    Flow<ClientState> observeExportProgress();
}
