/*
 * Declares the id and name contract for referring to a knowledge point.
 */
package org.pelsabex.tt.TTAppAndroid.model

/**
 * 知识点引用接口
 */
interface KnowledgePointRef {
    val id: Long
    val name: String
}
