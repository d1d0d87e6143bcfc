package io.noties.markwon.ext.latex

import io.noties.markwon.inlineparser.InlineProcessor
import java.util.regex.Pattern
import org.commonmark.node.Node

class SingleDollarInlineProcessor : InlineProcessor() {

    override fun specialCharacter(): Char = '$'

    override fun parse(): Node? {
        val content = match(RE) ?: return null
        val latex = content.substring(1, content.length - 1)
        if (latex.isEmpty()) return null

        val node = JLatexMathNode()
        node.latex(latex)
        return node
    }

    companion object {
        // 捕获 $...$，排除 $$ 以及被反斜杠转义的 $；^ 让匹配从当前位置开始，不越过其间的文字
        private val RE = Pattern.compile("^(?<!\\\\)\\$((?:\\\\.|[^$\\n\\\\])*?)\\$(?!\\$)")
    }
}
