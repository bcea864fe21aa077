/*
 * Chooses its role by the "shareUrl" extra. With it, it builds a web page message titled by
 * "shareTitle", sends it to a WeChat chat and finishes at once. Without it, it hands the launching
 * intent to the SDK, which calls back onReq or onResp, and then finishes.
 */
package com.motan.client.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppConfig;

/**
 * Shares "shareTitle"/"shareUrl" as a web page to WeChat, and receives WeChat's answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.getString("wxAppId"), false);
        String shareUrl = getIntent().getStringExtra("shareUrl");
        if (shareUrl == null) {
            // Without a share URL the intent is taken as WeChat's callback and handled with this
            // activity as the handler.
            api.handleIntent(getIntent(), this);
            finish();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = getIntent().getStringExtra("shareTitle");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Milliseconds give each request its own transaction string unless two are sent in the
        // same millisecond.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // sendReq is not tried when WeChat is missing; both failures share one toast.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            Toast.makeText(this, "分享失败，请确认已安装微信", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only success shows a message; cancel and error codes pass silently.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }
}
