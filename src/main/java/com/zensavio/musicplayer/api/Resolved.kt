/*
 * Pair of a kind string and an id, both required and non-null.
 */
package com.zensavio.musicplayer.api

data class Resolved(val kind: String, val id: String)
