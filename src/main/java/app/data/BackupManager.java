package app.data;

import ta.e_2;
import app.model2.Format;

public interface BackupManager {
    Object createBackup(long id, Format itemId, e_2 $completion);

    /**
     * Synchronous, unlike the other methods here, which take $completion.
     */
    String backupName(long itemId, Format backupHash);

    Object listBackups(e_2 $completion);

    void cancelBackup();

    Object restoreBackup(String itemId, e_2 $completion);
}
