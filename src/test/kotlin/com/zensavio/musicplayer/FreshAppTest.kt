package com.zensavio.musicplayer

/** The playback tests' base: AppTest (a fresh UI dispatcher before, the app ended after each test). */
abstract class FreshAppTest : AppTest()
