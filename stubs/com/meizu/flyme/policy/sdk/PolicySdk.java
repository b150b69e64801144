// Stand-in for the maker's privacy-policy SDK com.meizu.flyme.policy.sdk.PolicySdk: plain platform
// dialogs and no network. The newest-policy check answers "newest, no re-grant" unless a test sets
// another answer through setNewestPolicyResult.
package com.meizu.flyme.policy.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.meizu.flyme.policy.sdk.bean.PolicySdkResultBean;

import flyme.support.v7.app.g;

public final class PolicySdk {

    public interface PolicySdkCallback {
        void getResult(PolicySdkResultBean policySdkResultBean);
    }

    private static final PolicySdkResultBean NEWEST = new PolicySdkResultBean(0, true, false, "");

    private static PolicySdkResultBean newestPolicyResult = NEWEST;

    private PolicySdk() {
    }

    /** For tests: the answer of the next checks; null restores "newest, no re-grant". */
    public static void setNewestPolicyResult(PolicySdkResultBean result) {
        newestPolicyResult = result != null ? result : NEWEST;
    }

    public static void checkNewestPolicy(Context context, boolean dark, String language, String policyType,
                                         PolicySdkCallback callback) {
        // Answers synchronously on the calling thread and ignores every argument except the
        // callback.
        callback.getResult(newestPolicyResult);
    }

    public static void openPolicyByMethod(Context context, boolean dark, String policyName, String policyType) {
        new AlertDialog.Builder(context).setTitle(policyName)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static Dialog showBasicDialog(Context context, String title, CharSequence content,
                                         String negative, String positive, g.h callback) {
        return dialog(context, title, content, negative, positive, callback);
    }

    public static Dialog showCustomPolicyDialogRecord(Context context, boolean dark, String[] functions,
                                                      String[] permissions, String appName, String desc,
                                                      CharSequence content, String[] policyTypes,
                                                      String account, g.h callback) {
        SpannableStringBuilder message = new SpannableStringBuilder(content);
        // Pairs each permission with the function at the same index, so functions needs at least
        // as many entries as permissions.
        for (int i = 0; i < permissions.length; i++) {
            message.append("\n\n").append(permissions[i]).append("\n").append(functions[i]);
        }
        return dialog(context, appName, message, "Disagree", "Agree", callback);
    }

    public static Dialog showReGrantDialog(Context context, boolean dark, String account, boolean b1, boolean b2,
                                           String appName, String policyName, String policyType, g.h callback) {
        String message = appName + " has updated its " + policyName + ". Agree to it to go on.";
        return dialog(context, policyName, message, "Disagree", "Agree", callback);
    }

    private static Dialog dialog(Context context, CharSequence title, CharSequence message,
                                 String negative, String positive, g.h callback) {
        // Both buttons pass false as the second argument, and the third is true only for the
        // positive button; the dialog is returned without being shown.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negative, (d, which) -> callback.a(d, false, false))
                .setPositiveButton(positive, (d, which) -> callback.a(d, false, true))
                .create();
        // the policy links in the message are ClickableSpans
        dialog.setOnShowListener(d -> ((TextView) dialog.findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance()));
        return dialog;
    }
}
