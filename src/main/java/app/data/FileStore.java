package app.data;

import Pa.N_2;
import Pa.f_2;
import ta.e_2;
import java.io.File;

public interface FileStore {
    Object loadFile(long id, e_2 $completion);

    N_2 observeFiles();

    /**
     * Takes an int id, unlike the long ids used elsewhere here.
     */
    Object deleteFile(int id, e_2 $completion);

    Object updateFileState(SyncState syncState, e_2 $completion);

    f_2 observeFileState();

    File getFileLocation(long id);

    Object cleanFile(long id, e_2 $completion);
}
