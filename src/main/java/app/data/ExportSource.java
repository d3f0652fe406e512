package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import model.ValueSet;
import kotlin.Unit;

/**
 * prepareExport takes no data, and exportData takes the ValueSet.
 */
public interface ExportSource {
    Object exportData(ValueSet text, Continuation<? super Unit> $completion);

    Object prepareExport(Continuation<? super Unit> $completion);

    Flow<ValueSet> observeExportProgress();
}
