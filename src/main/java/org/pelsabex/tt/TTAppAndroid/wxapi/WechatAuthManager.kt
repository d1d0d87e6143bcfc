/*
 * Tracks one WeChat login round trip. sendAuth stores a random state before sending the request.
 * onOutcome accepts a success only when its state matches that stored value, while failures are
 * stored unchecked. The caller later reads the result once through consumeOutcome.
 */
package org.pelsabex.tt.TTAppAndroid.wxapi

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID

object WechatAuthManager {
  @Volatile
  private var pendingOutcome: WechatAuthOutcome? = null

  @Volatile
  private var pendingState: String? = null

  fun sendAuth(context: Context): Boolean {
    val api = WXAPIFactory.createWXAPI(context, "wx_mobile_appid_placeholder", true)
    api.registerApp("wx_mobile_appid_placeholder")
    // Returns false before any state is stored, so a later success cannot match.
    if (!api.isWXAppInstalled) return false
    val expectedState = randomState()
    // Set before sendReq so that a quick callback finds the state already stored.
    pendingState = expectedState
    val req =
      SendAuth.Req().apply {
        scope = "snsapi_userinfo"
        state = expectedState
      }
    // True only means the request was handed to WeChat, not that login succeeded.
    return api.sendReq(req)
  }

  fun isInstalled(context: Context): Boolean =
    WXAPIFactory.createWXAPI(context, "wx_mobile_appid_placeholder", true).isWXAppInstalled

  fun onOutcome(outcome: WechatAuthOutcome) {
    if (outcome is WechatAuthOutcome.Success) {
      val expected = pendingState
      // Mismatched or unexpected successes are ignored, and any earlier stored outcome is kept.
      if (expected == null || outcome.state != expected) return
      // Clearing the state makes a repeated success with the same state fail the check above.
      pendingState = null
    }
    // Replaces any outcome that has not yet been consumed.
    pendingOutcome = outcome
  }

  /**
   * Returns each stored outcome at most once, then null until a new one arrives.
   */
  fun consumeOutcome(): WechatAuthOutcome? {
    val outcome = pendingOutcome
    pendingOutcome = null
    return outcome
  }

  private fun randomState(): String = UUID.randomUUID().toString()
}
