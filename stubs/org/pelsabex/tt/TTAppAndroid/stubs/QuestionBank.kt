/*
 * Stand-in for the backend's public question bank (api/missed-question-bank/…): lists with filters,
 * sorts and pages, the caller's collected list, detail with a view count, like and collect (each
 * idempotent), and sharing a question to the bank with markdown/html links this server serves
 * (share/{id}.md, share/{id}.html). It starts with a few entries of its own (SEED) so the lists
 * have content.
 */
package org.pelsabex.tt.TTAppAndroid.stubs

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal class BankEntry(val id: Long, val createTime: String) {
    var subject: String? = null
    var grade: String? = null
    var difficulty: String? = null
    var errorCause: String? = null
    var questionText = ""
    var questionImages: List<String> = emptyList()
    var tags: List<String> = emptyList()
    var viewCount = 0L
    var likeCount = 0L
    var collectCount = 0L
    var isAnonymous = "0"
    var publisherId: Long? = null
    var correctAnswer: String? = null
    var solutionProcess: String? = null
    var solutionApproach: String? = null
    var knowledgePoints: List<String> = emptyList()
    var answerImages: List<String> = emptyList()
    @Transient var originalId: Long? = null
    @Transient val likedBy = HashSet<Long>()
    @Transient val collectedBy = HashMap<Long, Long>()   // user id -> order of collecting
}

internal class QuestionBank(private val server: BackendServer) {
    val entries = LinkedHashMap<Long, BankEntry>()
    private var collectOrder = 0L

    init {
        val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        SEED.forEachIndexed { i, line ->
            val f = line.split('|')
            val entry = BankEntry(server.nextId(), LocalDateTime.now().minusHours(7L * (SEED.size - i)).format(time)).apply {
                subject = f[0]
                grade = f[1]
                difficulty = f[2]
                errorCause = f[3]
                isAnonymous = f[4]
                viewCount = f[5].toLong()
                likeCount = f[6].toLong()
                collectCount = f[7].toLong()
                knowledgePoints = f[8].split(';').filter { it.isNotEmpty() }
                tags = f[9].split(';').filter { it.isNotEmpty() }
                questionText = f[10]
                correctAnswer = f[11]
            }
            entries[entry.id] = entry
        }
    }

    fun routes() = with(server) {
        val base = "api/missed-question-bank"
        route("GET", "$base/list") { call ->
            val points = call.list("knowledgePoints")
            val rows = filtered(call, entries.values).filter { e -> points == null || e.knowledgePoints.any { it in points } }
            call.page(sorted(rows, call.query("sort")).map { view(it, call.user) }, 10)
        }
        route("GET", "$base/collected") { call ->
            val uid = call.user.id
            val rows = filtered(call, entries.values.filter { uid in it.collectedBy })
            val sort = call.query("sort")
            // latest means the latest collected.
            val ordered = if (sort == null || sort == "latest") rows.sortedByDescending { it.collectedBy[uid] } else sorted(rows, sort)
            call.page(ordered.map { view(it, call.user) }, 10)
        }
        route("GET", "$base/{id}") { call -> entry(call).also { it.viewCount++ }.let { view(it, call.user) } }
        route("POST", "$base/{id}/like") { call -> entry(call).apply { if (likedBy.add(call.user.id)) likeCount++ }; null }
        route("DELETE", "$base/{id}/like") { call -> entry(call).apply { if (likedBy.remove(call.user.id)) likeCount-- }; null }
        route("POST", "$base/{id}/collect") { call ->
            entry(call).apply { if (collectedBy.putIfAbsent(call.user.id, ++collectOrder) == null) collectCount++ }
            null
        }
        route("DELETE", "$base/{id}/collect") { call -> entry(call).apply { if (collectedBy.remove(call.user.id) != null) collectCount-- }; null }
        route("GET", "$base/{id}/share") { links(entry(it)) }
        route("POST", "$base/share") { share(it) }
        route("GET", "share/(\\d+)\\.(md|html)", token = false) { sharePage(it) }
    }

    private fun entry(call: Call): BankEntry = entries[call.id] ?: fail("message.error.requestFailed", 404)

    private fun filtered(call: Call, rows: Collection<BankEntry>): List<BankEntry> {
        val keyword = call.query("keyword")?.lowercase()
        return rows.filter { e ->
            call.eq("subject", e.subject) && call.eq("grade", e.grade) && call.eq("difficulty", e.difficulty) &&
                call.eq("errorCause", e.errorCause) &&
                (keyword == null || (e.tags + e.questionText).any { keyword in it.lowercase() })
        }
    }

    private fun sorted(rows: List<BankEntry>, sort: String?): List<BankEntry> = rows.sortedWith(
        when (sort) {
            "popular" -> compareByDescending<BankEntry> { it.likeCount }.thenByDescending { it.viewCount }
            "most_collected" -> compareByDescending<BankEntry> { it.collectCount }
            else -> compareBy<BankEntry> { 0 }
        }.thenByDescending { it.id },   // ids grow with createTime
    )

    private fun view(entry: BankEntry, user: User) = server.gson.toJsonTree(entry).asJsonObject.apply {
        addProperty("liked", user.id in entry.likedBy)
        addProperty("collected", user.id in entry.collectedBy)
        addProperty("markdownUrl", url(entry, "md"))
        addProperty("htmlUrl", url(entry, "html"))
    }

    private fun url(entry: BankEntry, ext: String) = "${server.baseUrl}share/${entry.id}.$ext"

    private fun links(entry: BankEntry) =
        mapOf("id" to entry.id, "status" to "PUBLISHED", "markdownUrl" to url(entry, "md"), "htmlUrl" to url(entry, "html"))

    /** originalId is one of the caller's own questions (published once) or a bank entry. */
    private fun share(call: Call): Any {
        val body = call.json
        val id = body.long("originalId") ?: fail("message.error.badRequest")
        val own = server.book.questions[id]?.takeIf { it.ownerId == call.user.id }
        val entry = if (own != null) publish(own, body.bool("isAnonymous") == true, call.user) else entries[id]
        return links(entry ?: fail("message.error.requestFailed", 404))
    }

    fun publish(question: MissedQuestion, anonymous: Boolean, user: User): BankEntry {
        entries.values.find { it.originalId == question.id }?.let { return it }
        if (question.aiStatus != "COMPLETED") fail("message.error.missedQuestionNotAudited")
        val entry = BankEntry(server.nextId(), now()).apply {
            subject = question.subject
            grade = question.grade
            difficulty = question.difficulty
            errorCause = question.errorCause
            questionText = question.questionText
            questionImages = question.questionImages
            tags = question.tags
            isAnonymous = if (anonymous) "1" else "0"
            publisherId = if (anonymous) null else user.id
            correctAnswer = question.correctAnswer
            solutionProcess = question.solutionProcess
            solutionApproach = question.solutionApproach
            knowledgePoints = question.knowledgePoints.map { it.name }
            answerImages = question.answerImages
            originalId = question.id
        }
        entries[entry.id] = entry
        return entry
    }

    private fun sharePage(call: Call): Raw {
        val entry = entries[call.id] ?: throw HttpStatus(404)
        val markdown = buildString {
            append("# ").append(listOfNotNull(entry.subject, entry.grade).joinToString(" · ")).append("\n\n")
            append(entry.questionText).append('\n')
            listOf("答案" to entry.correctAnswer, "解题思路" to entry.solutionApproach, "解题过程" to entry.solutionProcess)
                .filter { !it.second.isNullOrBlank() }
                .forEach { (title, text) -> append("\n## ").append(title).append("\n\n").append(text).append('\n') }
            (entry.questionImages + entry.answerImages).forEach { append("\n![](").append(it).append(")\n") }
        }
        if (call.group(2) == "md") return Raw("text/markdown; charset=utf-8", markdown.toByteArray())
        val escaped = markdown.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${entry.id}</title></head>" +
            "<body><pre style=\"white-space: pre-wrap\">$escaped</pre></body></html>"
        return Raw("text/html; charset=utf-8", html.toByteArray())
    }

    companion object {
        /** subject|grade|difficulty|errorCause|anonymous|views|likes|collects|points;…|tags;…|question|answer */
        private val SEED = listOf(
            "MATH|G8|MEDIUM|calculation|0|35|6|3|一元二次方程|因式分解|解方程 \$x^2-5x+6=0\$。|\$x=2\$ 或 \$x=3\$",
            "MATH|G8|EASY|concept|1|52|11|8|勾股定理|直角三角形|直角三角形的两条直角边分别为 3 和 4，求斜边的长。|5",
            "MATH|G9|HARD|method|0|18|2|5|一元二次方程|判别式|关于 \$x\$ 的方程 \$x^2+2x+m=0\$ 有两个相等的实数根，求 \$m\$。|\$m=1\$",
            "MATH|G8|MEDIUM|careless|1|27|4|1|勾股定理||等腰直角三角形的斜边长为 \$\\sqrt{2}\$，求直角边的长。|1",
            "PHYSICS|G9|EASY|calculation|0|40|9|6|欧姆定律|电学|一个 10 Ω 的电阻两端电压为 6 V，求通过它的电流。|0.6 A",
            "PHYSICS|G8|HARD|concept|0|22|3|4|浮力|阿基米德原理|体积为 100 cm³ 的铁块浸没在水中，求它受到的浮力（g 取 10 N/kg）。|1 N",
            "CHEMISTRY|G9|EASY|careless|1|15|1|0|化学方程式配平||配平化学方程式：H₂ + O₂ → H₂O。|2H₂ + O₂ = 2H₂O",
            "ENGLISH|G8|MEDIUM|concept|0|31|5|2|现在完成时|时态|用所给词的适当形式填空：I ___ (live) here since 2010.|have lived",
            "CHINESE|G7|EASY|concept|1|12|0|1|修辞手法||“小草偷偷地从土里钻出来”运用了什么修辞手法？|拟人",
            "MATH|G10|MEDIUM|calculation|0|44|7|9|等差数列|数列|等差数列 \$\\{a_n\\}\$ 中 \$a_1=2\$，公差 \$d=3\$，求 \$a_{10}\$。|29",
            "PHYSICS|G10|MEDIUM|method|0|26|8|2|牛顿第二定律|力学|质量为 2 kg 的物体受到 10 N 的合力，求它的加速度。|5 m/s²",
            "MATH|G5|EASY|calculation|1|9|1|0|分数的加减法||计算 \$\\frac{1}{3}+\\frac{1}{6}\$。|\$\\frac{1}{2}\$",
            "HISTORY|G8|EASY|misreading|0|14|2|1|辛亥革命||辛亥革命推翻了哪个王朝的统治？|清朝",
        )
    }
}
