package app.data;

import Pa.f_2;
import ta.e_2;
import entity.ActivityEvent;
import entity.LinkRequest;
import entity.RecordUpdate;
import entity.SessionData;
import entity.Settings;
import entity.Status;
import entity.SyncCallback;

/**
 * Record, event, link, status and session operations share this source. Only registerCallback
 * returns void.
 */
public interface SyncDataSource {
    Object sendRecord(Settings record, e_2 $completion);

    /**
     * Takes no arguments and no $completion, unlike the record operations.
     */
    f_2 observeRecords();

    Object loadRecord(int id, e_2 $completion);

    Object updateRecord(RecordUpdate update, e_2 $completion);

    Object trackEvent(ActivityEvent event, e_2 $completion);

    Object processLinkRequest(LinkRequest request, e_2 $completion);

    Object checkStatus(Status status, e_2 $completion);

    f_2 observeStatus();

    Object restoreSession(SessionData data, e_2 $completion);

    void registerCallback(SyncCallback callback);
}
