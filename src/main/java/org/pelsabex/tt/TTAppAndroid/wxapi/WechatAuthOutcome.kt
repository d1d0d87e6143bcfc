/*
 * Result of a WeChat login attempt, passed from the callback activity to the manager.
 */
package org.pelsabex.tt.TTAppAndroid.wxapi

sealed class WechatAuthOutcome {
  data class Success(val code: String, val state: String) : WechatAuthOutcome()
  data class Failure(val errCode: Int) : WechatAuthOutcome()
}
