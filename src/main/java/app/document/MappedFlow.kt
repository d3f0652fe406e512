package app.document

import app.model.VersionWithLoadingInfoEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold wrapper: each collect subscribes to the upstream flow anew.
 */
internal class MappedFlow(
    private val flow: Flow<List<VersionWithLoadingInfoEntity>>
) : Flow<List<Pair<Any?, Any?>>> {
    override suspend fun collect(collector: FlowCollector<List<Pair<Any?, Any?>>>) {
        flow.collect(MappedCollector(collector))
    }
}
