package app.data;

import Pa.f_2;
import ta.e_2;
import model.ValueSet;

/**
 * prepareExport takes no data, and exportData takes the ValueSet.
 */
public interface ExportSource {
    Object exportData(ValueSet text, e_2 $completion);

    Object prepareExport(e_2 $completion);

    f_2 observeExportProgress();
}
