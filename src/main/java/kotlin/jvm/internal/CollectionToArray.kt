/*
 * Copies a collection into an array, treating size only as a first guess because the iterator may
 * return fewer or more elements than size reported. Both functions fill from the iterator and grow
 * the array by about half when it fills up and more elements remain. When the iterator runs out
 * early, they trim the array or mark its end.
 */
@file:JvmName("CollectionToArray")

package kotlin.jvm.internal

import java.util.Arrays

/**
 * Shared zero-length result returned for empty collections, so no new array is made for them.
 */
@JvmField
val a: Array<Any?> = arrayOfNulls(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return a
    val it = collection.iterator()
    if (!it.hasNext()) return a
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Growth is about 1.5 times: i = 4 gives 13 ushr 1 = 6. If i*3+1 overflows and the
            // result is not larger than i, the size is clamped to Int.MAX_VALUE - 2. If the array
            // is already that large, OutOfMemoryError is thrown.
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> toArray(collection: Collection<*>, array: Array<T>): Array<T> {
    val size = collection.size
    if (size == 0) {
        // A null in the first slot of the caller's array marks that no elements were stored.
        if (array.size > 0) array[0] = null as T
        return array
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.size > 0) array[0] = null as T
        return array
    }
    // The caller's array is reused when it has room for size elements; otherwise a new array of
    // the same component type is made by reflection.
    var result: Array<T> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(
        array.javaClass.componentType!!,
        size
    ) as Array<T>
    var i = 0
    while (true) {
        result[i++] = it.next() as T
        if (i >= result.size) {
            if (!it.hasNext()) return result
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!it.hasNext()) {
            // When the caller's array was reused and has room left, a null right after the last
            // element marks the end instead of trimming.
            if (result === array) {
                array[i] = null as T
                return array
            }
            return Arrays.copyOf(result, i)
        }
    }
}
