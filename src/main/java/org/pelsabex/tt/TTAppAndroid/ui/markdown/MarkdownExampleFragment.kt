/*
 * Shows the first part of the bundled Markdown asset. The whole file is read, cut before the first
 * "\n## 第二部分" marker, and rendered into tvContent through MarkdownRenderer. KatexExampleFragment
 * shows the text after that marker.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentMarkdownExampleBinding
import org.pelsabex.tt.TTAppAndroid.util.MarkdownRenderer

/**
 * Markdown 示例页（第一部分）
 *
 * 从 assets 目录读取 Markdown 文件，截取 "## 第二部分" 之前的内容并渲染。
 */
class MarkdownExampleFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the view
     * tree after its view is destroyed. The binding getter throws outside that window.
     */
    private var _binding: FragmentMarkdownExampleBinding? = null
    private val binding get() = requireNotNull(_binding)

    companion object {
        private const val ASSET_NAME = "204-markdown-katex.md"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMarkdownExampleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The marker includes the leading newline, so a marker on the file's first line is not
        // matched. A missing marker leaves the whole file as content.
        val fullContent = readAsset(ASSET_NAME)
        // 截取第一部分：从开头到 "## 第二部分" 之前
        val content = fullContent.substringBefore("\n## 第二部分")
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
