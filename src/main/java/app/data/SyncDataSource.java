/*
 * Sync contract around Settings records, which are sent, loaded by int id, updated through a
 * RecordUpdate and streamed. It also covers event tracking, link requests, Status checks, session
 * restore and SyncCallback registration.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import entity.ActivityEvent;
import entity.LinkRequest;
import entity.RecordUpdate;
import entity.SessionData;
import entity.Settings;
import entity.Status;
import entity.SyncCallback;
import kotlin.Unit;

public interface SyncDataSource {
    Object sendRecord(Settings record, Continuation<? super Unit> $completion);

    Flow<Settings> observeRecords();

    Object loadRecord(int id, Continuation<? super Settings> $completion);

    Object updateRecord(RecordUpdate update, Continuation<? super Unit> $completion);

    Object trackEvent(ActivityEvent event, Continuation<? super Unit> $completion);

    Object processLinkRequest(LinkRequest request, Continuation<? super Unit> $completion);

    /**
     * Delivers a Boolean for the given Status, while observeStatus streams Status values.
     */
    Object checkStatus(Status status, Continuation<? super Boolean> $completion);

    Flow<Status> observeStatus();

    Object restoreSession(SessionData data, Continuation<? super Unit> $completion);

    void registerCallback(SyncCallback callback);
}
