package com.zensavio.musicplayer.state

/**
 * Egy mentett lista frissítése a friss listából a mentett sorrend MEGTARTÁSÁVAL.
 *
 * A mentett lista tartja a helyét; a törlés/hozzáadás viszont érvényesül (a friss listában
 * nem létező elem elesik, a mentettből hiányzó felkerül a végére).
 */
fun <T> mergeKeepingOrder(
    saved: List<T>,
    fresh: List<T>,
    id: (T) -> Int,
): List<T> {
    val byId = fresh.associateBy { id(it) }
    val savedIds = saved.mapTo(HashSet()) { id(it) }
    // Kept items are the fresh objects in saved order; e.g. saved ids [2,1,3], fresh [1,2,4] give
    // [2,1,4].
    val kept = saved.mapNotNull { byId[id(it)] }
    val added = fresh.filter { id(it) !in savedIds }
    return kept + added
}
