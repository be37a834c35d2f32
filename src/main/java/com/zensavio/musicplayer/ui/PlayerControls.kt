package com.zensavio.musicplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

/**
 * Empty row content, stored once so every use shares this instance.
 */
private val PlayerControlsLambda1: @Composable RowScope.() -> Unit = { }

private val PlayerControlsLambda2: @Composable RowScope.() -> Unit = { }
