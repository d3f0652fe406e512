/*
 * File contract keyed by numeric id. loadFile and getFileLocation resolve an id to a File,
 * observeFiles holds the list as a StateFlow, and SyncState goes in through updateFileState and
 * out through observeFileState.
 */
package app.data;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import java.io.File;
import java.util.List;
import kotlin.Unit;

public interface FileStore {
    Object loadFile(long id, Continuation<? super File> $completion);

    StateFlow<List<File>> observeFiles();

    /**
     * Takes an int id where the other id methods take long, so a long id must be narrowed to call
     * it.
     */
    Object deleteFile(int id, Continuation<? super Unit> $completion);

    Object updateFileState(SyncState syncState, Continuation<? super Unit> $completion);

    Flow<SyncState> observeFileState();

    File getFileLocation(long id);

    Object cleanFile(long id, Continuation<? super Unit> $completion);
}
