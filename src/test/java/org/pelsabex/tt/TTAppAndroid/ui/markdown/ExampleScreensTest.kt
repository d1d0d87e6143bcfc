/*
 * Checks, under Robolectric, that the Markdown and KaTeX example screens each show only their own
 * part of the example content, and that every formula ends up as a math drawable. It also checks
 * that a lone dollar sign does not hide the text after it. The first test drives the real app from
 * registration to the create screen and switches it to text input. It then opens each example
 * through a local helper that clicks, waits for the destination and reads the rendered content.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markdown

import android.text.Spanned
import android.view.View
import android.widget.TextView
import io.noties.markwon.image.AsyncDrawableSpan
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.util.MarkdownRenderer
import org.robolectric.RobolectricTestRunner
import ru.noties.jlatexmath.JLatexMathDrawable

/** J34: the Markdown and KaTeX example screens opened from the missed-question create screen. */
@RunWith(RobolectricTestRunner::class)
class ExampleScreensTest {

    @Test
    fun examplesShowTheAssetsTwoPartsRendered() {
        registerUser()
        val activity = launchApp { it.findViewById<View>(R.id.content_group)?.isShown == true }
        activity.findViewById<View>(R.id.entry_create).performClick()
        idleUntil("the create screen") { activity.screen == R.id.nav_missed_question_create }
        activity.findViewById<View>(R.id.btn_toggle_input).performClick()
        // Clicks the button, waits until navigation reaches the given destination, and returns the
        // content view's text. The cast fails the test if that text is not a Spanned.
        fun open(button: Int, screen: Int): Spanned {
            activity.findViewById<View>(button).performClick()
            idleUntil("the example") { activity.screen == screen }
            return activity.findViewById<TextView>(R.id.tv_content).text as Spanned
        }
        val markdown = open(R.id.btn_markdown_example, R.id.markdownExampleFragment)
        assertTrue(markdown.toString(), "这是粗体，这是斜体。" in markdown && "行内公式" !in markdown)
        // The second example is also opened from the create screen, so the test goes back there
        // before clicking its button.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil("back on create") { activity.screen == R.id.nav_missed_question_create }
        val katex = open(R.id.btn_katex_example, R.id.katexExampleFragment)
        assertTrue(katex.toString(), "行内公式" in katex && "这是粗体" !in katex)
        // Formulas load asynchronously as AsyncDrawableSpans whose drawables get a result later.
        // The test needs at least one, waits for all results, and only then checks their type.
        val formulas = katex.getSpans(0, katex.length, AsyncDrawableSpan::class.java).map { it.drawable }
        assertFalse(formulas.isEmpty())
        idleUntil("the formulas") { formulas.all { it.hasResult() } }
        assertTrue(formulas.map { it.result }.toString(), formulas.all { it.result is JLatexMathDrawable })
    }

    @Test
    fun aDollarThatOpensNoFormulaKeepsTheTextUpToTheNextOne() {
        // The first line has a dollar with no closing partner before the real formula. It must not
        // start a formula that swallows the text up to the next dollar, so all three words stay
        // visible.
        val shown = MarkdownRenderer.render(app, "costs $ 5\nthen \$x\$ more").toString()
        assertTrue(shown, "5" in shown && "then" in shown && "more" in shown)
    }
}
