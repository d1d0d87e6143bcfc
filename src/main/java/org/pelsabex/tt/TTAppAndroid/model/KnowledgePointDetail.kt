package org.pelsabex.tt.TTAppAndroid.model

/** Full knowledge point detail */
data class KnowledgePointDetail(
    val id: Long,
    val name: String = "",
    val description: String? = null,
    val aliases: List<String> = emptyList(),
    val curriculumSystem: String = "",
    val stage: String = "",
    val subject: String = "",
    val learningObjectives: List<String> = emptyList(),
    val prerequisites: List<String> = emptyList(),
    val misconceptions: List<String> = emptyList()
)
