/*
 * Stand-in for the backend's missed-question book (api/missed-question-book/…), its knowledge
 * points (api/knowledge-point/…), the learning-centre overview and the similar-question generator
 * (api/question-generator/…).
 * The backend's AI analysis is not rebuilt: a plain stand-in moves a question PENDING -> COMPLETED
 * on its next status poll and links the knowledge points (KnowledgePoints) whose names occur in the
 * question text; it writes no solution text. The generator answers real questions of the same
 * subject from the bank and the user's own book, ranked by the knowledge points they share.
 */
package org.pelsabex.tt.TTAppAndroid.stubs

import com.google.gson.JsonObject
import java.time.LocalDate

internal class KpRef(val id: Long, val name: String)

internal class MissedQuestion(val id: Long, @Transient val ownerId: Long, val createTime: String) {
    var subject: String? = null
    var grade: String? = null
    var questionText = ""
    var questionImages: List<String> = emptyList()
    var correctAnswer: String? = null
    var answerImages: List<String> = emptyList()
    var solutionProcess: String? = null
    var solutionApproach: String? = null
    var knowledgePoints: List<KpRef> = emptyList()
    var errorCause: String? = null
    var difficulty: String? = null
    var masteryLevel = "UNMASTERED"
    var aiStatus = "PENDING"
    var aiErrorMsg: String? = null
    var retryCount = 0
    var notes: String? = null
    var tags: List<String> = emptyList()
    var sourceType: String? = null
}

internal class GeneratorTask(val sourceId: Long, @Transient val ownerId: Long) {
    val sourceType = "MISSED_QUESTION"
    var status = "PROCESSING"
    var total = 0
    var results: List<Map<String, Any?>> = emptyList()
}

internal class QuestionBook(private val server: BackendServer) {
    val questions = LinkedHashMap<Long, MissedQuestion>()
    private val tasks = HashMap<Long, GeneratorTask>()   // by source question id

    fun routes() = with(server) {
        val base = "api/missed-question-book"
        route("GET", "$base/list") { list(it) }
        route("POST", "$base/create") { create(it) }
        route("POST", "$base/batch") { batch(it) }
        route("POST", "$base/upload") { upload(it, if (it.query("dir") == "answer") "answer" else "question") }
        route("GET", "$base/{id}") { own(it) }
        route("PUT", "$base/{id}") { update(own(it), it.json) }
        route("DELETE", "$base/{id}") { delete(own(it)) }
        route("PUT", "$base/{id}/notes") { call -> own(call).notes = call.json.str("notes"); call.user.active(); null }
        route("PUT", "$base/{id}/tags") { call -> own(call).tags = call.json.strings("tags").orEmpty(); call.user.active(); null }
        route("PUT", "$base/{id}/mastery") { call ->
            own(call).masteryLevel = mastery(call.json.str("masteryLevel"))
            call.user.active()
            null
        }
        route("POST", "$base/{id}/analyze") { call ->
            own(call).apply { aiStatus = "PENDING"; aiErrorMsg = null; retryCount++ }
            null
        }
        route("GET", "$base/{id}/status") { call ->
            val question = analyse(own(call))
            mapOf("aiStatus" to question.aiStatus, "aiErrorMsg" to question.aiErrorMsg, "retryCount" to question.retryCount)
        }
        route("POST", "$base/{id}/share") { bank.publish(own(it), anonymous = false, it.user); null }
        route("GET", "api/knowledge-point/page") { call ->
            val found = KnowledgePoints.search(call.query("subject"), call.query("stage"), call.query("keyword"))
            call.page(found.map { mapOf("id" to it.id, "name" to it.name, "subject" to it.subject, "stage" to it.stage) }, 20)
        }
        route("GET", "api/knowledge-point/{id}") { KnowledgePoints.byId(it.id) ?: fail("message.error.knowledgePointNotFound", 404) }
        route("GET", "api/learning-center/overview") { overview(it.user) }
        route("POST", "api/question-generator/generate") { generate(it) }
        route("GET", "api/question-generator/result/{id}") { result(it) }
    }

    private fun own(call: Call, id: Long = call.id): MissedQuestion =
        questions[id]?.takeIf { it.ownerId == call.user.id } ?: fail("message.error.requestFailed", 404)

    private fun mastery(level: String?): String = level?.takeIf { it in MASTERY_LEVELS } ?: fail("message.error.badRequest")

    private fun create(call: Call): Any {
        val body = call.json
        val question = MissedQuestion(server.nextId(), call.user.id, now()).apply {
            subject = body.str("subject")
            grade = body.str("grade")
            questionText = body.str("questionText").orEmpty()
            questionImages = body.strings("questionImages").orEmpty()
            correctAnswer = body.str("correctAnswer")
            solutionProcess = body.str("solutionProcess")
            solutionApproach = body.str("solutionApproach")
            errorCause = body.str("errorCause")
            difficulty = body.str("difficulty")
            sourceType = body.str("sourceType") ?: "MANUAL"
            // Without AI there is nothing to wait for, so the detail screen does not poll.
            aiStatus = if (body.bool("aiAnalysisEnabled") == false) "COMPLETED" else "PENDING"
        }
        questions[question.id] = question
        call.user.active()
        return mapOf("id" to question.id, "aiStatus" to question.aiStatus)
    }

    private fun list(call: Call): Any {
        val mastery = call.list("masteryLevel")
        val aiStatus = call.list("aiStatus")
        val pointIds = call.list("knowledgePointIds")?.mapNotNull { it.toLongOrNull() }
        val keyword = call.query("keyword")?.lowercase()
        val rows = questions.values.filter { q ->
            q.ownerId == call.user.id && call.eq("subject", q.subject) && call.eq("grade", q.grade) &&
                call.eq("errorCause", q.errorCause) && call.eq("difficulty", q.difficulty) &&
                (mastery == null || q.masteryLevel in mastery) && (aiStatus == null || q.aiStatus in aiStatus) &&
                (pointIds == null || q.knowledgePoints.any { it.id in pointIds }) &&
                (keyword == null || (listOf(q.questionText, q.notes.orEmpty()) + q.tags).any { keyword in it.lowercase() })
        }
        val rank = { q: MissedQuestion -> DIFFICULTIES.indexOf(q.difficulty).takeIf { it >= 0 } }
        val byDifficulty: (MissedQuestion) -> Int = when (call.query("sortByDifficulty")) {
            "asc" -> { q -> rank(q) ?: 9 }
            "desc" -> { q -> rank(q)?.let { -it } ?: 9 }
            else -> { _ -> 0 }
        }
        // Ids grow with creation time.
        val byTime: (MissedQuestion) -> Long = when (call.query("sortByTime")) {
            "asc" -> { q -> q.id }
            "none" -> { _ -> 0 }
            else -> { q -> -q.id }
        }
        return call.page(rows.sortedWith(compareBy<MissedQuestion>({ byDifficulty(it) }, { byTime(it) }, { -it.id })), 20)
    }

    private fun update(question: MissedQuestion, body: JsonObject): Any? {
        // A key the client left out (Gson drops nulls) keeps its value.
        body.str("questionText")?.let { question.questionText = it }
        body.str("errorCause")?.let { question.errorCause = it }
        body.str("difficulty")?.let { question.difficulty = it }
        body.str("solutionProcess")?.let { question.solutionProcess = it }
        body.str("solutionApproach")?.let { question.solutionApproach = it }
        body.strings("answerImages")?.let { question.answerImages = it }
        return null
    }

    private fun delete(question: MissedQuestion): Any? {
        questions.remove(question.id)
        tasks.remove(question.id)
        return null
    }

    private fun batch(call: Call): Any? {
        val body = call.json
        val mine = body.longs("ids").orEmpty().mapNotNull { id -> questions[id]?.takeIf { it.ownerId == call.user.id } }
        when (body.str("action")) {
            "delete" -> mine.forEach { delete(it) }
            "mastery" -> {
                val level = mastery(body.str("masteryLevel"))
                mine.forEach { it.masteryLevel = level }
                call.user.active()
            }
            else -> fail("message.error.badRequest")
        }
        return null
    }

    /** The AI stand-in: links the knowledge points named in the text, and nothing else. */
    private fun analyse(question: MissedQuestion): MissedQuestion = question.apply {
        if (aiStatus == "PENDING" || aiStatus == "PROCESSING") {
            knowledgePoints = KnowledgePoints.foundIn(subject, grade, questionText).map { KpRef(it.id, it.name) }
            aiStatus = "COMPLETED"
        }
    }

    private fun overview(user: User): Any {
        val mine = questions.values.filter { it.ownerId == user.id }
        val mastered = mine.count { it.masteryLevel == "MASTERED" }
        var longest = 0
        var run = 0
        var last: LocalDate? = null
        for (day in user.activeDays) {
            run = if (last?.plusDays(1) == day) run + 1 else 1
            longest = maxOf(longest, run)
            last = day
        }
        val current = if (last != null && !last.isBefore(LocalDate.now().minusDays(1))) run else 0
        return mapOf(
            "totalErrorQuestions" to mine.size,
            "masteryRate" to if (mine.isEmpty()) null else mastered * 100.0 / mine.size,
            "pendingReview" to mine.size - mastered,
            "streak" to mapOf("current" to current, "longest" to longest, "lastActiveDate" to last?.toString()),
        )
    }

    private fun generate(call: Call): Any {
        val source = own(call, call.json.long("sourceId") ?: fail("message.error.badRequest"))
        // A new request drops the old results.
        tasks[source.id] = GeneratorTask(source.id, call.user.id)
        return mapOf("sourceId" to source.id, "status" to "PROCESSING")
    }

    private fun result(call: Call): Any {
        val task = tasks[call.id]?.takeIf { it.ownerId == call.user.id } ?: fail("message.error.requestFailed", 404)
        if (task.status == "PROCESSING") match(task)
        return task
    }

    /** Ranks questions of the source's subject by the share of knowledge points they have in common. */
    private fun match(task: GeneratorTask) {
        val source = questions[task.sourceId] ?: return run { task.status = "FAILED" }
        val wanted = pointNames(source)
        val candidates = server.bank.entries.values.map {
            Candidate("BANK", "QUESTION_BANK", it.id, it.subject, it.grade, it.difficulty,
                it.knowledgePoints.toSet(), it.questionText, it.correctAnswer)
        } + questions.values.filter { it.ownerId == task.ownerId && it.id != source.id }.map {
            Candidate("USER_BANK", "MISSED_QUESTION_BANK", it.id, it.subject, it.grade, it.difficulty,
                pointNames(it), it.questionText, it.correctAnswer)
        }
        task.results = candidates.filter { it.subject == source.subject }
            .map { it to it.points.intersect(wanted).size.toDouble() / (it.points + wanted).size.coerceAtLeast(1) }
            .filter { it.second > 0 }
            .groupBy { it.first.source }.values.flatMap { group ->
                group.sortedWith(
                    compareByDescending<Pair<Candidate, Double>> { it.second }
                        .thenByDescending { it.first.grade == source.grade }.thenByDescending { it.first.id },
                ).take(MAX_PER_SOURCE).mapIndexed { i, (candidate, score) -> candidate.target(i + 1, score) }
            }
        task.total = task.results.size
        task.status = "COMPLETED"
    }

    /** The points linked to the question, and those its text names. */
    private fun pointNames(question: MissedQuestion): Set<String> {
        val named = KnowledgePoints.foundIn(question.subject, question.grade, question.questionText)
        return (question.knowledgePoints.map { it.name } + named.map { it.name }).toSet()
    }

    private class Candidate(
        val source: String, val type: String, val id: Long, val subject: String?, val grade: String?,
        val difficulty: String?, val points: Set<String>, val text: String, val answer: String?,
    ) {
        fun target(rank: Int, score: Double) = mapOf(
            "rankNo" to rank, "targetId" to id, "targetType" to type, "targetSource" to source,
            "similarityScore" to Math.round(score * 100) / 100.0, "aiGenerated" to false,
            "subject" to subject, "grade" to grade, "difficulty" to difficulty,
            "knowledgePoints" to points.mapNotNull { KnowledgePoints.byName(it) }.map { KpRef(it.id, it.name) },
            "questionPreview" to text.take(80), "questionText" to text, "correctAnswer" to answer,
        )
    }

    companion object {
        private val MASTERY_LEVELS = listOf("UNMASTERED", "PARTIAL", "MASTERED")
        private val DIFFICULTIES = listOf("EASY", "MEDIUM", "HARD")
        private const val MAX_PER_SOURCE = 5
    }
}
