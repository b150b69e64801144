/*
 * Records and asks for user consent to the privacy policy and to feature permissions, keeping the
 * flags in PrefsUtil under fixed keys. The singleton reads and writes two flags: "cta_allowed",
 * which is also mirrored in a static field, and "privacy_allowed_key". Two dialog builders compose
 * message text with clickable privacy-policy links that open the policy through PolicySdk. The
 * permission dialog reports agreement through PrivacyCallback and, on refusal, can chain into the
 * privacy dialog. A positive answer there sets the privacy flag, and a negative one calls
 * onDisagree. updatePermissions maps feature names to stored Android permission flags.
 */
package com.meizu.flyme.policy.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;

import java.util.Locale;

/**
 * @description CTA合规工具类
 */
public class CtaUtil {
    private static String TAG = "CtaUtil";
    // 缓存的 cta 授权状态
    private static boolean ctaAllowed = false;

    /**
     * Receives the outcome of the consent dialogs; either method is called only when a non-null
     * callback was passed in.
     */
    public interface PrivacyCallback {
        void onAgree();
        void onDisagree();
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static final CtaUtil INSTANCE = new CtaUtil();
        static CtaUtil get() {
            return INSTANCE;
        }
    }

    public static CtaUtil getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 将授权信息保存在PrefsUtil
     * key: 授权的权限名,value: true: 授权，false：授权弹窗点取消，未授权
     */
    private void saveBoolean(String key, boolean value) {
        PrefsUtil.putBoolean(key, value);
    }

    /**
     * Clears both consent flags in storage, and the cached ctaAllowed as well, so the next checks
     * report no consent.
     */
    public void resetStatus(Context context) {
        setPrivacyAllowed(false);
        setCtaAllowed(context, false);
    }

    public Account getAccount(Context context) {
        Account mAccount = null;
        Account[] accounts = null;
        try {
            // Any exception from the system service is logged and handled as if no accounts
            // existed, so the fallback below still applies.
            AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            if (am != null) {
                accounts = am.getAccountsByType("com.meizu.account");
            }
        } catch (Exception e) {
            Log.w(TAG, "getAccount", e);
        }

        if (null != accounts && accounts.length > 0) {
            mAccount = accounts[0];
        } else {
            // The caller always gets a non-null Account; showPermissionDialog reads its name
            // directly, so this placeholder avoids a null dereference when no account of this type
            // exists.
            mAccount = new Account("unknown", "com.meizu.account");
        }
        return mAccount;
    }

    public boolean isChineseLocale(){
        boolean mIsChinese;
        Locale locale = Locale.getDefault();
        // True only for language "zh" combined with country "CN"; for example zh_TW or en_CN give
        // false.
        mIsChinese  = TextUtils.equals(locale.getLanguage(), Locale.PRC.getLanguage()) && TextUtils.equals(locale.getCountry(), Locale.SIMPLIFIED_CHINESE.getCountry());
        return mIsChinese;

    }

    public boolean isCtaAllowed(Context context) {
        // Besides returning the stored value, this assignment refreshes the cached static field on
        // every read.
        return ctaAllowed = PrefsUtil.getBoolean("cta_allowed", false);
    }

    public boolean isPrivacyAllowed(Context context) {
       return PrefsUtil.getBoolean("privacy_allowed_key", false);
    }

    public void setCtaAllowed(Context context,boolean allowed) {
        PrefsUtil.putBoolean("cta_allowed", allowed);
        ctaAllowed = allowed;
    }

    public void setPrivacyAllowed(boolean allowed) {
        PrefsUtil.putBoolean("privacy_allowed_key", allowed);
    }


    public void showPrivacyDialog(final Context context, final PrivacyCallback callback) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            final String ppName = context.getString(R.string.aicy_privacy_pp);
            // Chinese text wraps the policy name in book-title brackets; other locales get a
            // leading space and double quotes.
            String ppNameLink = isChineseLocale() ? "《" + ppName + "》" : " \"" + ppName + "\"";
            String content = String.format(context.getString(R.string.privacy_basic_content), ppNameLink, ppNameLink);
            builder.append(content);
            // Relies on the formatted text containing the link twice; the second search starts
            // just past the end of the first match. For example, with a first match at 10 and a
            // length of 8, it searches from 18.
            int[] pos = {content.indexOf(ppNameLink), content.indexOf(ppNameLink, content.indexOf(ppNameLink) + ppNameLink.length())};
            for (int p : pos) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        PolicySdk.openPolicyByMethod(context, true, ppName, "pp");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(context.getResources().getColor(R.color.text_blue));
                    }
                }, p, p + ppNameLink.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        Dialog mDialog = PolicySdk.showBasicDialog(context,
                context.getString(R.string.privacy_basic_title), builder,
                context.getString(R.string.privacy_basic_negative_btn),
                context.getString(R.string.privacy_basic_positive_btn),
                new flyme.support.v7.app.g.h() {
                    @Override
                    public void a(DialogInterface dialogInterface, boolean checked, boolean isPositive) {
                        // The third boolean passed by the dialog decides the branch here.
                        if (isPositive) {
                            setPrivacyAllowed(true);
                        }else {
                            if (callback != null) {
                                callback.onDisagree();
                            }
                        }

                    }
                });
        // The dialog is shown only if PolicySdk returned one and it is not already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示权限使用说明的弹窗
     * @param isNeedShowPPDialogNextTime 未同意时是否接着弹出隐私政策弹窗进行隐私政策授权
     */
    public void showPermissionDialog(final Context context, final String[] names, String[] functions, boolean isNeedShowPPDialogNextTime,final PrivacyCallback callback) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final String ppName = context.getString(R.string.aicy_privacy_pp);
        String ppNameLink = isChineseLocale() ? "《" + ppName + "》" : " \"" + ppName + "\"";
        String content = String.format(context.getString(R.string.permission_guide_first_message), ppNameLink);
        builder.append(content);
        int pos = content.indexOf(ppNameLink);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PolicySdk.openPolicyByMethod(context, true, ppName, "pp");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.text_blue));
            }
        }, pos, pos + ppNameLink.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        Dialog dialog = null;
        try {
            String appName = context.getString(R.string.app_name);
            String desc = "";
            // The record dialog is given the "pp" policy key, an empty description and the current
            // account name from getAccount.
            dialog = PolicySdk.showCustomPolicyDialogRecord(context, true, functions, names, appName, desc, builder, new String[] {"pp"}, getAccount(context).name, new flyme.support.v7.app.g.h() {
                @Override
                public void a(DialogInterface dialog, boolean which, boolean checked) {

                    // A refusal with isNeedShowPPDialogNextTime set chains straight into the
                    // privacy dialog and passes along the same callback; otherwise a refusal
                    // produces no callback.
                    if (!checked) {
                        // 未同意权限
                        if (isNeedShowPPDialogNextTime) {
                            // 接着弹出隐私政策弹窗
                            showPrivacyDialog(context, callback);
                        }
                    } else {
                        // 如果用户点击同意，回调同意
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If building the dialog fails, dialog stays null and nothing is shown.
            Log.e(TAG, "隐私弹窗异常：" + e.toString());
            e.printStackTrace();
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 用户同意授权或未同意授权，更新功能对应的权限状态
     * @param enable true: 授权；false: 授权弹窗点取消，未授权
     */
    public void updatePermissions(String permission, boolean enable) {
        // permission must be non-null, because a switch on a String throws on null. Unknown
        // feature names store nothing.
        switch (permission) {
            // Both features share one flag pair, so disabling either one clears the package-query
            // flag for "suggestion_open_with_origin_app" as well.
            case "suggestion_express":
            case "suggestion_parity_shopping":
                saveBoolean("android.permission.QUERY_ALL_PACKAGES", enable);
                saveBoolean("android.permission.SET_PRIMARY_CLIP",enable);
                break;
            case "suggestion_open_with_origin_app":
                saveBoolean("android.permission.QUERY_ALL_PACKAGES",enable);
                break;
            default:
                break;
        }
    }
}
