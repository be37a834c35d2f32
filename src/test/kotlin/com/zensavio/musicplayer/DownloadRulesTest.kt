/*
 * Checks two of the download dialog's rules directly, without opening the dialog: the error texts
 * from describe and the status line of each JobRow. The http helper builds a Retrofit
 * HttpException with a JSON-typed body, so describe sees the same shape a failed call would give.
 * Only a 401 may touch the pairing; every other error leaves it alone.
 */
package com.zensavio.musicplayer

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import com.zensavio.musicplayer.api.DeviceAuth
import com.zensavio.musicplayer.api.DownloadJob
import com.zensavio.musicplayer.api.DownloadJobTrack
import com.zensavio.musicplayer.ui.JobRow
import com.zensavio.musicplayer.ui.describe
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** DownloadDialog's rules: the error texts (describe) and each job's status line (JobRow). */
class DownloadRulesTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun http(code: Int, body: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun describeClearsThePairingOnA401() {
        // A stored pairing must be wiped by a 401: describe passes false to the callback and
        // clears both DeviceAuth and the token preference.
        DeviceAuth.save(context, "token", "Telefon")
        var paired: Boolean? = null
        assertEquals(
            "A telefon párosítása lejárt vagy vissza lett vonva. Kérj új kódot a Média Centerben.",
            describe(context, { paired = it }, http(401, "{\"message\":\"Unauthenticated.\"}"), "Alap"),
        )
        assertEquals(false, paired)
        assertNull(DeviceAuth.token)
        assertNull(context.getSharedPreferences("zensavio", 0).getString("device_token", null))
    }

    @Test
    fun describeTakesTheServersMessageElseTheFallbackWithTheCause() {
        // keep fails the test if describe calls the pairing callback on any of these non-401
        // errors.
        val keep: (Boolean) -> Unit = { throw AssertionError("the pairing must stay") }
        assertEquals("Hibás kód.", describe(context, keep, http(422, "{\"message\":\"Hibás kód.\"}"), "Alap"))
        // A blank message is skipped and the error field is used instead.
        assertEquals("Nincs ilyen album.", describe(context, keep, http(404, "{\"message\":\" \",\"error\":\"Nincs ilyen album.\"}"), "Alap"))
        val html = http(500, "<html>hiba</html>")
        // For a body that is not JSON the result is the fallback followed by the exception's
        // message in parentheses, and an IOException gives its message the same way.
        assertEquals("Alap (${html.message})", describe(context, keep, html, "Alap"))
        assertEquals("Alap (nincs hálózat)", describe(context, keep, IOException("nincs hálózat"), "Alap"))
    }

    @Test
    fun jobRowsNameTheJobAndItsStateAndOfferCancelOnlyWhileActive() {
        // Only the second field, the track state, varies; the first is the same for every track.
        fun tracks(vararg s: String) = s.map { DownloadJobTrack("t", it) }
        // Job 2 has 5 tracks, 2 of them done or skipped, hence 2 / 5; job 4 counts only done,
        // hence 1 / 2; a blank detail gives a bare letöltés…; and an unknown status such as paused
        // is shown as it is. Leállítás appears only for queued and running jobs.
        val jobs = listOf(
            DownloadJob("1", "Album", "Előadó", "queued", "Várakozik"),
            DownloadJob("2", "B", null, "running", "2. dal", tracks("done", "skipped", "running", "pending", "pending")),
            DownloadJob("3", "C", null, "running", " "),
            DownloadJob("4", "D", null, "partial", "elhagyva", tracks("done", "failed")),
            DownloadJob("5", "E", null, "done", null, tracks("done", "done", "done")),
            DownloadJob("6", "F", null, "done", null),
            DownloadJob("7", "G", null, "failed", "Hiba"),
            DownloadJob("8", "H", null, "cancelled", null),
            DownloadJob("9", "I", null, "paused", null),
        )
        // A bare ComponentActivity hosts nothing but the rows, so texts() returns exactly their
        // labels in order.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { Column { jobs.forEach { JobRow(it) {} } } }
        idle()
        assertEquals(
            listOf(
                "Előadó – Album", "sorban vár · Várakozik", "Leállítás", "B", "letöltés: 2 / 5 dal · 2. dal", "Leállítás",
                "C", "letöltés…", "Leállítás", "D", "részben kész: 1 / 2 dal", "E", "kész, 3 dal", "F", "kész",
                "G", "sikertelen", "H", "leállítva", "I", "paused",
            ),
            texts(),
        )
        controller.destroy()
    }
}
