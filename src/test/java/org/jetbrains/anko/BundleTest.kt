package org.jetbrains.anko

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Fragment arguments and activity extras: each value lands under its key with its own type. */
@RunWith(RobolectricTestRunner::class)
class BundleTest {

    class Target : Activity()

    @Test
    fun bundleOfPutsEachValueByType() {
        val bundle = bundleOf("s" to "x", "i" to 3, "l" to 4L, "b" to true, "n" to null, "arr" to arrayOf("p", "q"))
        assertEquals("x", bundle.getString("s"))
        assertEquals(3, bundle.getInt("i"))
        assertEquals(4L, bundle.getLong("l"))
        assertEquals(true, bundle.getBoolean("b"))
        assertNull(bundle.get("n"))
        assertEquals(listOf("p", "q"), bundle.getStringArray("arr")!!.toList())
    }

    @Test(expected = AnkoException::class)
    fun bundleOfRefusesAnUnsupportedValue() {
        bundleOf("o" to Any())
    }

    @Test
    fun startActivityCarriesTheExtras() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.startActivity<Target>("title" to "t", "position" to 2)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Target::class.java.name, intent.component!!.className)
        assertEquals("t", intent.getStringExtra("title"))
        assertEquals(2, intent.getIntExtra("position", -1))
    }
}
