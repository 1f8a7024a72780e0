/*
 * Maps ids to objects. Ids rise from 1 and are never reused after removal.
 */
package ru.alneria.sdk

/**
 * Хранилище ссылочных объектов, проброшенных в нативный слой.
 */
class ReferenceManager {
    private var maxId: Long = 0
    private val objects: HashMap<Long, Any> = hashMapOf()

    @Synchronized
    fun addObject(value: Any): Long {
        maxId += 1
        objects[maxId] = value
        return maxId
    }

    @Synchronized
    fun getObject(id: Long): Any {
        // An unknown or removed id throws NullPointerException.
        return objects[id]!!
    }

    @Synchronized
    fun removeObject(id: Long) {
        objects.remove(id)
    }
}
