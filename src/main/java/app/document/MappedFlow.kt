/*
 * A cold flow wrapper. Each collect runs the upstream entity flow once through a new
 * MappedCollector, and no mapping happens before collection.
 */
package app.document

import app.model.VersionWithLoadingInfoEntity
import app.model2.DocumentVersion
import app.model2.LoadingInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlow(
    private val flow: Flow<List<VersionWithLoadingInfoEntity>>
) : Flow<List<Pair<DocumentVersion, LoadingInfo>>> {
    override suspend fun collect(collector: FlowCollector<List<Pair<DocumentVersion, LoadingInfo>>>) {
        flow.collect(MappedCollector(collector))
    }
}
