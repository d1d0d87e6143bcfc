/*
 * Receives WeChat SDK callbacks in a short-lived activity. On first launch and on each new intent
 * it passes the intent to handleIntent, which calls back into onReq or onResp. Login responses
 * become a WechatAuthOutcome for WechatAuthManager, and the activity finishes after any response.
 */
package org.pelsabex.tt.TTAppAndroid.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

// 微信回调必须由包名 {包名}.wxapi.WXEntryActivity 接收（与微信开放平台登记一致）。
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "wx_mobile_appid_placeholder", true)
        api.registerApp("wx_mobile_appid_placeholder")
        // handleIntent reads the result out of the launching intent and calls back into this
        // handler.
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later calls to getIntent return it rather than the first
        // launch intent.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // A null state becomes "", which never equals the UUID that WechatAuthManager
                // stores, so that success is dropped there.
                val code = resp.code ?: ""
                val state = resp.state ?: ""
                WechatAuthManager.onOutcome(WechatAuthOutcome.Success(code, state))
            } else {
                // Failures carry only the SDK error code, and the manager does not check them
                // against any state.
                WechatAuthManager.onOutcome(WechatAuthOutcome.Failure(resp.errCode))
            }
        }
        // Finishes for every response type, including ones that are not login responses.
        finish()
    }
}
