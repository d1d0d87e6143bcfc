/*
 * Shows the second part of a bundled Markdown asset. The asset is read whole, and the text up to
 * and including the "\n## 第二部分" marker is dropped. The rest goes to MarkdownRenderer.
 * MarkdownExampleFragment splits the same asset at the same marker to show the first part.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentKatexExampleBinding
import org.pelsabex.tt.TTAppAndroid.util.MarkdownRenderer

/**
 * KaTeX 公式示例页（第二部分）
 *
 * 从 assets 目录读取 Markdown 文件，截取 "## 第二部分" 之后的内容并渲染。
 */
class KatexExampleFragment : Fragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; the binding getter throws if
     * it is read outside that window.
     */
    private var _binding: FragmentKatexExampleBinding? = null
    private val binding get() = requireNotNull(_binding)

    companion object {
        private const val ASSET_NAME = "204-markdown-katex.md"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentKatexExampleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fullContent = readAsset(ASSET_NAME)
        // If the marker is missing, substringAfter returns the whole file. If the read fails,
        // readAsset returns no text and the view stays empty.
        val content = fullContent.substringAfter("\n## 第二部分")
        // 使用 MarkdownRenderer 渲染
        MarkdownRenderer.setText(binding.tvContent, content)
    }

    /**
     * 从 assets 目录读取 Markdown 文件内容，失败时返回空字符串。
     */
    private fun readAsset(name: String): String {
        return try {
            requireContext().assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
