package com.meizu.flyme.policy.sdk;

import android.net.Uri;
import android.util.Log;

import com.meizu.suggestion.BaseTrigger;
import com.meizu.suggestion.bean.ExpressInfoBean;
import com.meizu.suggestion.config.ExpressParser;

/**
 * Parcel number: copied text holding a tracking number (ExpressParser) offers its tracking page.
 */
public class ExpressTrigger extends BaseTrigger {
    private static final String TAG = "ExpressTrigger";
    private static final long SHOW_TIMEOUT = 10000;
    /** Tracking page of a number (nu) with a carrier code (com), the codes of express_regex. */
    private static final String QUERY_URL = "https://m.kuaidi100.com/result.jsp?com=%s&nu=%s";

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    protected void onCreate() {
        // 32 clipboard | 64 game mode
        registerEvents(32 | 64, null);
    }

    @Override
    protected void onEvent(int event, Object data) {
        switch (event) {
            case 32:
                onClip((ClipInfo) data);
                break;
            case 64:
                if (Boolean.TRUE.equals(data) && isShowing()) {
                    dismiss();
                }
                break;
            default:
        }
    }

    private void onClip(ClipInfo clip) {
        // A flagged clip was not copied by the user.
        if (clip.flagged) {
            return;
        }
        ExpressParser.ExpressResult result = ExpressParser.findExpress(getContext(), clip.text);
        Log.i(TAG, "express: " + result);
        if (result == null) {
            return;
        }
        ExpressInfoBean info = new ExpressInfoBean();
        info.name = result.name;
        info.com = result.code;
        info.nu = result.expressNo;
        info.url = String.format(QUERY_URL, Uri.encode(result.code), Uri.encode(result.expressNo));
        show(info, SHOW_TIMEOUT);
    }
}
