package com.vallenor.library.model

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.SermonSeriesListArea

class AreaIndex(private val church: Church) {

    companion object {
        private val TAG = AreaIndex::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * The first area added while this list is empty is made the home area.
     */
    private val areaList = ArrayList<AbstractArea>()
    private val areasByType: HashMap<String, ArrayList<AbstractArea>> = HashMap()
    private val areasById: HashMap<String, AbstractArea> = HashMap()

    val areas: List<AbstractArea>
        get() = areaList

    /**
     * The list for a type is created on first use, so callers can always append to it.
     */
    private fun getTypeList(type: String): ArrayList<AbstractArea> {
        areasByType[type] ?: areasByType.put(type, ArrayList())
        return areasByType[type]!!
    }

    /**
     * A negative index appends at the end, while an index past the size makes ArrayList.add throw.
     * A null area fails at the !! checks.
     */
    fun addArea(area: AbstractArea?, index: Int) {
        if (areaList.size == 0) {
            area!!.setHomeArea()
        }

        val indexToUse = if (index < 0) areaList.size else index
        areaList.add(indexToUse, area!!)

        // The same object is listed under its type and under every alias. Type lists keep
        // insertion order, not display order, so getAreaByType returns the earliest-added area of
        // a type.
        getTypeList(area.type).add(area)
        for (alias in area.areaTypeAlias) {
            getTypeList(alias).add(area)
        }

        // A later area with the same id or alias replaces the earlier mapping.
        areasById[area.id] = area
        for (alias in area.idAlias) {
            areasById[alias] = area
        }
    }

    fun clear() {
        areaList.clear()
        areasByType.clear()
        areasById.clear()
    }

    fun deleteArea(area: AbstractArea) {
        areaList.remove(area)

        areasById.remove(area.id)
        for (alias in area.idAlias) {
            areasById.remove(alias)
        }

        // When the type's list holds a single area, the whole key is dropped. This leaves no empty
        // list behind for getAreaByType to index into.
        areasByType[area.type]?.let {
            if (it.size > 1) {
                it.remove(area)
            } else {
                areasByType.remove(area.type)
            }
        }

        for (alias in area.areaTypeAlias) {
            areasByType[alias]?.let {
                if (it.size > 1) {
                    it.remove(area)
                } else {
                    areasByType.remove(alias)
                }
            }
        }
    }

    fun <ABT : AbstractArea> getAllAreaByType(type: String): List<ABT>? {
        // The caller gets a copy, so changes to it do not reach the index. An unknown type gives
        // an empty list, never null.
        return areasByType[type]?.clone() as List<ABT>? ?: emptyList()
    }

    fun <ABI : AbstractArea> getAreaById(deepPath: String?): ABI? {
        if (deepPath == null)
            return null

        @Suppress("NAME_SHADOWING") var deepPath = deepPath
        if (deepPath.startsWith("app://")) {
            deepPath = deepPath.substring(6)
        }

        areasById[deepPath]?.let {
            @Suppress("UNCHECKED_CAST")
            return it as ABI
        }

        // Deep paths: livestream/<id>, appfeed/serieslist/<areaId> or appfeed/serieslist/series/<areaId>/<seriesId>
        val paths = deepPath.split("/".toRegex()).toTypedArray()

        // For example, "appfeed/serieslist/series/42/7" splits into five parts, so area 42's
        // series list is asked for series 7. "livestream/x" asks the church for live stream x. Any
        // other shape falls through to null.
        when {
            paths.size == 2 -> when (paths[0]) {
                "livestream" -> {
                    val livestream = church.getLiveStream(paths[1])
                    @Suppress("UNCHECKED_CAST")
                    return livestream.getDirectArea(church) as ABI
                }
            }
            paths.size > 2 -> when {
                "appfeed" == paths[0] && "serieslist" == paths[1] -> {
                    if (paths.size == 3) {
                        val areaId = paths[2]

                        val area = church.getSermonSeriesListArea(areaId)

                        @Suppress("UNCHECKED_CAST")
                        return area as ABI
                    } else if (paths.size == 5) {
                        val type = paths[2]

                        if ("series" == type) {
                            val areaId = paths[3]
                            val sermonId = paths[4]

                            val area = church.getSermonSeriesListArea(areaId)
                            @Suppress("UNCHECKED_CAST")
                            return area.getSermonSerieByDirectId(sermonId) as ABI
                        }
                    }
                }
            }
        }

        return null
    }

    fun <ABT : AbstractArea> getAreaByType(type: String): ABT? {
        val area = areasByType[type]?.get(0)

        @Suppress("UNCHECKED_CAST")
        return area as ABT?
    }

    fun getAreaIndexByType(type: String): Int {
        val area = getAreaByType<AbstractArea>(type)
        // Returns -1 when no area has the type.
        return areaList.indexOf(area ?: return -1)
    }

    /**
     * This matches on the runtime class, including subclasses, and keeps display order.
     */
    fun getAreas(classs: Class<*> ): List<AbstractArea> {
        val areaList = ArrayList<AbstractArea>()

        for (area in this.areaList) {
            if(classs.isInstance(area))
                areaList.add(area)
        }

        return areaList
    }

    /**
     * Positions count in the list without the area, so with [A, B, C], moveArea(A, 1) gives [B, A,
     * C]. The area is also re-appended to its type lists, so another area of the same type may now
     * be the one getAreaByType returns.
     */
    fun moveArea(area: AbstractArea, index: Int) {
        deleteArea(area)
        addArea(area, if (index == -1) areaList.size else index)
    }
}
