/*
 * Request body that carries one code string under the JSON key code.
 */
package com.zensavio.musicplayer.api

data class PairRequest(val code: String)
