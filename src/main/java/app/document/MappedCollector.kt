package app.document

import app.model.VersionWithLoadingInfoEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each entity to a (version, status) pair, keeping order and size.
 */
internal class MappedCollector(
    private val collector: FlowCollector<List<Pair<Any?, Any?>>>
) : FlowCollector<List<VersionWithLoadingInfoEntity>> {
    /**
     * Emits a new list per upstream list; an empty list emits an empty list.
     */
    override suspend fun emit(list: List<VersionWithLoadingInfoEntity>) {
        val arrayList = ArrayList<Pair<Any?, Any?>>(list.size)
        for (versionWithLoadingInfoEntity in list) {
            val pair = Pair<Any?, Any?>(
                versionWithLoadingInfoEntity.versionWithVariants.version,
                versionWithLoadingInfoEntity.loadingInfo.status
            )
            arrayList.add(pair)
        }
        collector.emit(arrayList)
    }
}
