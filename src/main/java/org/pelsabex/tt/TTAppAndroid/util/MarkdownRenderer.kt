/*
 * Renders Markdown, including inline and block LaTeX, either into a Spanned value or straight into
 * a TextView. One Markwon instance is built lazily on first use and shared by all callers. Both
 * render and setText obtain it through markwon(), which uses double-checked locking on a volatile
 * field, so concurrent first calls build it only once. Any exception while rendering falls back to
 * the unstyled source text. A formula that cannot be rendered is drawn as its raw source by
 * LatexSourceDrawable.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.noties.markwon.Markwon
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.ext.latex.SingleDollarInlineProcessor
import io.noties.markwon.inlineparser.MarkwonInlineParser
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin

import org.pelsabex.tt.TTAppAndroid.R

object MarkdownRenderer {
    /**
     * Volatile so that a thread reading the field outside the lock sees the instance only after it
     * has been fully built.
     */
    @Volatile
    private var markwon: Markwon? = null

    /**
     * The fast path returns the cached instance without locking. Inside the lock the field is
     * checked again, because another thread may have built it while this one waited.
     */
    private fun markwon(context: Context): Markwon {
        markwon?.let { return it }
        synchronized(this) {
            return markwon ?: run {
                // The application context is used so the cached instance does not hold on to the
                // Activity or View context that happened to make the first call.
                val appContext = context.applicationContext
                // Converts 15sp to pixels using the display metrics at build time. For example, a
                // scaled density of 2.0 gives 30px. The size and the color below are captured once
                // and reused for every later render.
                val latexTextSizePx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    LATEX_TEXT_SIZE_SP,
                    appContext.resources.displayMetrics
                )
                val latexColor = ContextCompat.getColor(appContext, R.color.color_text)
                // Adds single-dollar parsing so that $...$ is recognised as inline LaTeX,
                // alongside the default inline processors.
                val inlineParserFactory = MarkwonInlineParser.factoryBuilder()
                    .addInlineProcessor(SingleDollarInlineProcessor())

                // The inline parser plugin is registered first so that the custom processor
                // factory is in place for the LaTeX plugin's inline formulas.
                val builder = Markwon.builder(appContext)
                    .usePlugin(MarkwonInlineParserPlugin.create(inlineParserFactory))
                    .usePlugin(
                        JLatexMathPlugin.create(latexTextSizePx) { builder ->
                            builder.inlinesEnabled(true)
                                .blocksEnabled(true)
                                .errorHandler { latex, _ ->
                                    // Show the raw LaTeX source when the formula cannot be rendered
                                    LatexSourceDrawable(latex, latexTextSizePx, latexColor)
                                }
                        }
                    )
                @Suppress("DEPRECATION")
                val built = builder.build()
                // The field is assigned inside the lock before returning, so every later call
                // takes the fast path.
                markwon = built
                built
            }
        }
    }

    /**
     * Never throws to the caller. On any failure it returns the source as a plain SpannableString,
     * so the text is still shown, just without formatting.
     */
    fun render(context: Context, source: String): Spanned {
        return try {
            markwon(context).toMarkdown(source)
        } catch (_: Exception) {
            SpannableString(source)
        }
    }

    /**
     * If rendering fails, the raw Markdown is set as plain text, so the view is never left with
     * stale content.
     */
    fun setText(textView: TextView, source: String) {
        try {
            markwon(textView.context).setMarkdown(textView, source)
        } catch (_: Exception) {
            textView.text = source
        }
    }

    private const val LATEX_TEXT_SIZE_SP = 15f

    /**
     * Draws the formula source as a single line of text sized to its own measured bounds.
     */
    private class LatexSourceDrawable(
        private val text: String,
        textSizePx: Float,
        color: Int,
    ) : Drawable() {
        private val paint = TextPaint().apply {
            textSize = textSizePx
            this.color = color
            isAntiAlias = true
        }
        private val fontMetrics = paint.fontMetrics
        /**
         * Both dimensions are measured once. coerceAtLeast(1) keeps the bounds non-zero even for
         * empty text.
         */
        private val width = paint.measureText(text).toInt().coerceAtLeast(1)
        private val height = (fontMetrics.descent - fontMetrics.ascent).toInt().coerceAtLeast(1)

        override fun draw(canvas: Canvas) {
            // The ascent is negative, so drawing at -ascent puts the top of the glyphs at y=0. For
            // example, an ascent of -14 and a descent of 4 give a baseline at 14 and a height of
            // 18.
            canvas.drawText(text, 0f, -fontMetrics.ascent, paint)
        }

        override fun getIntrinsicWidth(): Int = width

        override fun getIntrinsicHeight(): Int = height

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    }
}
