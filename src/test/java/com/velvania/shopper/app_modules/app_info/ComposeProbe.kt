/*
 * Reads and drives the Compose screens of an activity under Robolectric through their semantics
 * tree: the texts shown, a click on the node showing a text, and text typed into the n-th field.
 * await runs the main looper (and lets the backend's IO threads work) until a condition holds.
 */
package com.velvania.shopper.app_modules.app_info

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

class ComposeProbe(private val activity: Activity) {

    private fun roots(view: View = activity.window.decorView): List<ViewRootForTest> =
        (if (view is ViewRootForTest) listOf(view) else emptyList<ViewRootForTest>()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())

    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(): List<SemanticsNode> = roots().flatMap {
        it.measureAndLayoutForTest()
        it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText))).map(AnnotatedString::text)

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun click(text: String) {
        val node = nodes().firstOrNull { n -> n.texts().any { it == text } && n.config.contains(SemanticsActions.OnClick) }
            ?: return fail("no clickable node shows \"$text\" among ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the index-th text field from the top. */
    fun type(index: Int, value: String) {
        val fields = nodes().filter { it.config.contains(SemanticsActions.SetText) }.sortedBy { it.boundsInWindow.top }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    fun await(what: String, condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; the screen shows ${texts()}")
    }
}
