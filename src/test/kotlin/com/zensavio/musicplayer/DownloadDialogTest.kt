/*
 * Robolectric tests of the download dialog: pairing with a code, the page links, sending links,
 * following the polled job list and receiving shared text. Each test starts unpaired and with no
 * shared link. pair() must run before any download. A pairing is checked in two places,
 * DeviceAuth.token in memory and the device_token preference, and clearing must empty both.
 */
package com.zensavio.musicplayer

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.zensavio.musicplayer.api.DeviceAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 10 and 11: the ⬇️ dialog (pairing, links, the polled job list) and links shared into the app. */
class DownloadDialogTest : LaidOutAppTest() {
    @Before
    fun unpaired() {
        // DeviceAuth and SharedLink are objects: what an earlier test left there must not leak in
        DeviceAuth.clear(RuntimeEnvironment.getApplication())
        SharedLink.url = null
    }

    /**
     * The preferences file where the pairing token is expected to persist.
     */
    private fun prefs() = activity.getSharedPreferences("zensavio", 0)

    private fun openDialog() {
        launch()
        waitForText("Neon Rain")
        click("⬇️")
        waitForText("Párosító kód")
    }

    private fun pair() {
        // server.pairingCode is the code the test server issued; on success the dialog names the
        // paired device.
        type("Párosító kód", server.pairingCode)
        click("Párosítás", exact = true)
        waitForText("Párosítva: Teszt telefon.")
    }

    private fun download(link: String) {
        type("Link", link)
        click("Letöltés", exact = true)
    }

    @Test
    fun pairsWithTheGoodCodeOnlyOpensThePagesAndClearsThePairing() {
        openDialog()
        click("Karbantartás")
        // The link starts another activity with this URL, read back from the next started
        // activity.
        assertEquals("https://media-center.example/media/karbantartas", shadowOf(activity).nextStartedActivity.dataString)
        // A wrong code must leave DeviceAuth without a token.
        type("Párosító kód", "000000")
        click("Párosítás", exact = true)
        waitForText("Hibás vagy lejárt párosító kód.")
        assertNull(DeviceAuth.token)
        pair()
        assertNotNull(DeviceAuth.token)
        assertEquals(DeviceAuth.token, prefs().getString("device_token", null))
        click("Letöltő megnyitása a Média Centerben")
        assertEquals("https://media-center.example/media/letoltes", shadowOf(activity).nextStartedActivity.dataString)
        // Clearing returns to the code field and removes the token from memory and preferences.
        click("Párosítás törlése")
        waitForText("Párosító kód")
        assertNull(DeviceAuth.token)
        assertNull(prefs().getString("device_token", null))
    }

    @Test
    fun anAlbumLinkRunsToDoneAndTheLibraryGrows() {
        openDialog()
        pair()
        download("https://lumen.bandcamp.com/album/quiet-fields")
        waitForText("Sorba állítva: Lumen – Quiet Fields")
        // polled every 2 s: running track by track, then done
        waitFor("running", 30_000) { texts().any { it.startsWith("letöltés: 1 / 4 dal · Quiet Fields kész") } }
        // The finished line must be a text of its own, and its cancel button must be gone.
        waitFor("done", 30_000) { "kész, 4 dal" in texts() }
        assertFalse("Leállítás" in texts())
        // the ended job reloaded the app's artists: the artist dialog lists the new one
        click("Bezárás")
        click("Liked", exact = true)
        // The artist list is lazy, so each try scrolls the last scrollable node to its final row
        // until the new artist Lumen is composed.
        waitFor("Lumen") {
            val list = nodes().last { SemanticsActions.ScrollToIndex in it.config }
            list.config[SemanticsActions.ScrollToIndex].action!!(list.config[SemanticsProperties.CollectionInfo].rowCount - 1)
            "Lumen" in texts()
        }
    }

    @Test
    fun anArtistLinkIsRefusedAndARunningJobCancelled() {
        openDialog()
        pair()
        // A channel link names an artist, so it is refused with a message rather than queued.
        download("https://www.youtube.com/channel/UCnightowls")
        waitForText("Ez egy előadó linkje.")
        // A music playlist link is accepted and queued as an album job.
        download("https://music.youtube.com/playlist?list=OLAK5uy_dawnpatrol")
        waitForText("Sorba állítva: The Night Owls – Dawn Patrol")
        waitForText("Leállítás")
        click("Leállítás")
        waitForText("leállítva")
        assertFalse("Leállítás" in texts())
    }

    @Test
    fun a401DropsThePairing() {
        openDialog()
        pair()
        server.reset() // the server forgets every pairing
        // The next authorised request then fails with 401, which the app reports with this text
        // while dropping its own token.
        waitForText("A telefon párosítása lejárt vagy vissza lett vonva.")
        assertTrue(texts().any { "Párosító kód" in it })
        assertNull(DeviceAuth.token)
        assertNull(prefs().getString("device_token", null))
    }

    @Test
    fun aSharedLinkOpensTheDialogWithItAndAShareWithoutOneClearsIt() {
        // Runs the share receiver with a text/plain ACTION_SEND, checks that it finishes at once
        // and forwards to MainActivity, and returns that forwarding intent.
        fun share(text: String): Intent {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            val receiver = Robolectric.buildActivity(ShareReceiverActivity::class.java, send).setup().get()
            assertTrue(receiver.isFinishing)
            return shadowOf(receiver).nextStartedActivity.also { assertEquals(MainActivity::class.java.name, it.component!!.className) }
        }
        // The link is cut out of the surrounding words without its trailing full stop.
        share("Ezt nézd: https://lumen.bandcamp.com/album/quiet-fields.")
        assertEquals("https://lumen.bandcamp.com/album/quiet-fields", SharedLink.url)
        // A share without a link clears any earlier one.
        share("csak szöveg, link nélkül")
        assertNull(SharedLink.url)

        // Launching with the forwarded intent opens the dialog; once paired, the link shows in it
        // and SharedLink is consumed.
        launch(share("https://lumen.bandcamp.com/album/quiet-fields"))
        waitForText("Párosító kód")
        pair()
        assertTrue("https://lumen.bandcamp.com/album/quiet-fields" in texts())
        assertNull(SharedLink.url)
    }
}
