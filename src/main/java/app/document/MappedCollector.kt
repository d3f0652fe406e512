/*
 * Adapts a downstream collector of model pairs so it can receive entity lists. Each incoming list
 * is converted in full before it is forwarded.
 */
package app.document

import app.model.VersionWithLoadingInfoEntity
import app.model2.DocumentVersion
import app.model2.LoadingInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each entity to a (version, loading info) pair, keeping order and size.
 */
internal class MappedCollector(
    private val collector: FlowCollector<List<Pair<DocumentVersion, LoadingInfo>>>
) : FlowCollector<List<VersionWithLoadingInfoEntity>> {
    override suspend fun emit(list: List<VersionWithLoadingInfoEntity>) {
        // Sized to the input, so an empty list still yields one empty emission.
        val arrayList = ArrayList<Pair<DocumentVersion, LoadingInfo>>(list.size)
        for (versionWithLoadingInfoEntity in list) {
            val pair = Pair(
                versionWithLoadingInfoEntity.versionWithVariants.toModel(),
                versionWithLoadingInfoEntity.loadingInfo.toModel()
            )
            arrayList.add(pair)
        }
        // Suspends until the downstream collector has handled this list.
        collector.emit(arrayList)
    }
}
