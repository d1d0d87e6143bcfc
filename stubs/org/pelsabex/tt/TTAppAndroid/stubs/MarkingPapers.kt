/*
 * Stand-in for the backend's marking papers (api/marking-paper/…): upload, create, list, detail,
 * status, re-analyse and delete. The marking AI is not rebuilt: a plain stand-in completes a paper
 * on its next status poll with one question per uploaded page, its box covering that page, the
 * result left unmarked and a summary of how many pages it holds.
 */
package org.pelsabex.tt.TTAppAndroid.stubs

internal class MarkingPaper(
    val id: Long,
    @Transient val ownerId: Long,
    val subject: String,
    val grade: String,
    val paperImages: List<String>,
    val createTime: String,
) {
    var markingResult: Map<String, Any?>? = null
    var aiStatus = "PENDING"
    var aiErrorMsg: String? = null
    var retryCount = 0
}

internal class MarkingPapers(private val server: BackendServer) {
    private val papers = LinkedHashMap<Long, MarkingPaper>()

    fun routes() = with(server) {
        val base = "api/marking-paper"
        route("GET", "$base/list") { call ->
            val rows = papers.values.filter {
                it.ownerId == call.user.id && call.eq("subject", it.subject) && call.eq("grade", it.grade)
            }
            // Ids grow with creation time.
            call.page(if (call.query("sortByTime") == "asc") rows.sortedBy { it.id } else rows.sortedByDescending { it.id }, 20)
        }
        route("POST", "$base/create") { create(it) }
        route("POST", "$base/upload") { upload(it, "marking-paper") }
        route("GET", "$base/{id}") { own(it) }
        route("GET", "$base/{id}/status") { call ->
            val paper = mark(own(call))
            mapOf("aiStatus" to paper.aiStatus, "aiErrorMsg" to paper.aiErrorMsg, "retryCount" to paper.retryCount)
        }
        route("POST", "$base/{id}/analyze") { call ->
            own(call).apply { aiStatus = "PENDING"; aiErrorMsg = null; retryCount++; markingResult = null }
            null
        }
        route("DELETE", "$base/{id}") { papers.remove(own(it).id); null }
    }

    private fun own(call: Call): MarkingPaper =
        papers[call.id]?.takeIf { it.ownerId == call.user.id } ?: fail("message.error.requestFailed", 404)

    private fun create(call: Call): Any {
        val body = call.json
        val images = body.strings("paperImages").orEmpty()
        val subject = body.str("subject")
        val grade = body.str("grade")
        if (subject.isNullOrBlank() || grade.isNullOrBlank() || images.isEmpty()) fail("message.error.badRequest")
        val paper = MarkingPaper(server.nextId(), call.user.id, subject, grade, images, now())
        papers[paper.id] = paper
        return mapOf("id" to paper.id, "aiStatus" to paper.aiStatus)
    }

    /** The marking stand-in: one unmarked question per page, boxed by the whole page. */
    private fun mark(paper: MarkingPaper): MarkingPaper = paper.apply {
        if (aiStatus == "PENDING" || aiStatus == "PROCESSING") {
            markingResult = mapOf(
                "status" to 0,
                "message" to "ok",
                "result" to "共 ${paperImages.size} 页",
                "questions" to paperImages.mapIndexed { i, url ->
                    val box = server.imageSize(url)?.let { (w, h) -> mapOf("index" to i, "x" to 0, "y" to 0, "w" to w, "h" to h) }
                    mapOf("num" to "${i + 1}", "rect" to listOfNotNull(box))
                },
            )
            aiStatus = "COMPLETED"
        }
    }
}
