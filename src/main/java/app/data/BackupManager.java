package app.data;

import kotlin.coroutines.Continuation;
import app.model2.Format;
import java.util.List;
import kotlin.Unit;

public interface BackupManager {
    Object createBackup(long id, Format itemId, Continuation<? super Unit> $completion);

    /**
     * Synchronous, unlike the other methods here, which take $completion.
     */
    String backupName(long itemId, Format backupHash);

    Object listBackups(Continuation<? super List<String>> $completion);

    void cancelBackup();

    Object restoreBackup(String itemId, Continuation<? super Unit> $completion);
}
