/*
 * AI marking states a paper can be in, from pending through completed, failed or invalid.
 */
package org.pelsabex.tt.TTAppAndroid.model.markingpaper

enum class MarkingAiStatus { PENDING, PROCESSING, COMPLETED, FAILED, INVALID }
