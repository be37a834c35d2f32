package com.zensavio.musicplayer.voice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/**
 * Wake word figyelés: bekapcsolva folyamatosan hallgat, és ha a felismert szövegben elhangzik az
 * alkalmazás neve, a VoiceHub.listener-rel parancsot indít, mint a mikrofon gomb; a parancs után
 * (onDone) tovább figyel.
 */
object WakeWordListener {
    private const val WAKE_WORD = "zensavio"
    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var recognizer: SpeechRecognizer? = null

    fun start(context: Context) {
        this.context = context
        listen()
    }

    fun stop() {
        context = null
        yieldRecognizer()
    }

    /** A parancs felismerője kapja a mikrofont; a figyelés a parancs után újraindul. */
    fun yieldRecognizer() {
        handler.removeCallbacksAndMessages(null)
        recognizer?.destroy()
        recognizer = null
    }

    fun listen() {
        yieldRecognizer()
        val ctx = context ?: return
        if (!SpeechRecognizer.isRecognitionAvailable(ctx)) return
        recognizer = SpeechRecognizer.createSpeechRecognizer(ctx).apply {
            setRecognitionListener(object : RecognitionListener {
                override fun onResults(results: Bundle?) {
                    val heard = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).orEmpty()
                    val command = VoiceHub.listener
                    if (command == null || heard.none { it.contains(WAKE_WORD, ignoreCase = true) }) return listen()
                    recognizer?.destroy()
                    recognizer = null
                    command { listen() }
                }
                // Csend, foglalt felismerő vagy hiányzó engedély: kis szünet után újra figyel.
                override fun onError(error: Int) { handler.postDelayed(::listen, 1000) }
                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onPartialResults(partialResults: Bundle?) {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
            })
            startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hu-HU")
            })
        }
    }
}
