/*
 * Keeps a bounded map whose accepted key and value types depend on classId. Every lookup or
 * removal whose key or value has the wrong type returns null, false or the given default without
 * touching the map. Eviction relies on LinkedHashMap calling removeEldestEntry after each
 * insertion.
 */
package com.drasaria.tv

import com.drasaria.tv.data.SeriesInfo

// Size-capped cache: classId 0 maps Int ids to SeriesInfo (at most 12 entries),
// any other classId maps String keys to lists (at most 6 entries).
class VodSeriesCache(initialCapacity: Int, loadFactor: Float, accessOrder: Boolean, private val classId: Int) :
    LinkedHashMap<Any, Any>(initialCapacity, loadFactor, accessOrder) {

    override fun containsKey(key: Any): Boolean = when (classId) {
        0 -> key is Int && super.containsKey(key)
        else -> key is String && super.containsKey(key)
    }

    override fun containsValue(value: Any): Boolean = when (classId) {
        0 -> value is SeriesInfo && super.containsValue(value)
        else -> value is List<*> && super.containsValue(value)
    }

    /**
     * When accessOrder is true, a hit also moves the entry to the newest position, so it is
     * evicted last.
     */
    override fun get(key: Any): Any? = when (classId) {
        0 -> if (key is Int) super.get(key) else null
        else -> if (key is String) super.get(key) else null
    }

    /**
     * A wrong-typed key returns defaultValue even if the map holds an equal key of another type.
     */
    override fun getOrDefault(key: Any, defaultValue: Any): Any = when (classId) {
        0 -> if (key is Int) super.getOrDefault(key, defaultValue) else defaultValue
        else -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
    }

    override fun remove(key: Any): Any? = when (classId) {
        0 -> if (key is Int) super.remove(key) else null
        else -> if (key is String) super.remove(key) else null
    }

    override fun remove(key: Any, value: Any): Boolean = when (classId) {
        0 -> key is Int && value is SeriesInfo && super.remove(key, value)
        else -> key is String && value is List<*> && super.remove(key, value)
    }

    /**
     * Returning true makes LinkedHashMap drop the eldest entry. For example, with classId 0,
     * inserting a 13th Int key gives size 13 > 12, so the eldest entry is removed and the size
     * goes back to 12. With accessOrder true, the eldest entry is the one accessed least recently.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any, Any>?): Boolean = when (classId) {
        0 -> size > 12
        else -> size > 6
    }
}
