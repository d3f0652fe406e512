/*
 * Backup contract keyed by an id and a Format. backupName derives a name without suspending,
 * create, list and restore suspend, and cancelBackup is a plain call.
 */
package app.data;

import kotlin.coroutines.Continuation;
import app.model2.Format;
import java.util.List;
import kotlin.Unit;

public interface BackupManager {
    Object createBackup(long id, Format format, Continuation<? super Unit> $completion);

    String backupName(long id, Format format);

    Object listBackups(Continuation<? super List<String>> $completion);

    void cancelBackup();

    Object restoreBackup(String name, Continuation<? super Unit> $completion);
}
