/*
 * Builds a two-button screen in code, with no layout resource. The first button opens the "pp"
 * policy page through PolicySdk with the localized title. The second resets consent through
 * CtaUtil, then returns a result and closes.
 */
package com.meizu.suggestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meizu.flyme.policy.sdk.CtaUtil;
import com.meizu.flyme.policy.sdk.PolicySdk;

/**
 * Privacy settings: shows the privacy policy, or withdraws consent and answers the settings screen
 * with extra "clear_app_data" set to true.
 */
public class PrivacySettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button policy = new Button(this);
        policy.setText(R.string.aicy_privacy_pp);
        policy.setOnClickListener(v -> PolicySdk.openPolicyByMethod(this, true, getString(R.string.aicy_privacy_pp), "pp"));
        layout.addView(policy);

        Button withdraw = new Button(this);
        withdraw.setText(R.string.privacy_withdraw);
        withdraw.setOnClickListener(v -> {
            // The reset runs before setResult and finish, so the status is already cleared by the
            // time the caller gets clear_app_data.
            CtaUtil.getInstance().resetStatus(this);
            setResult(RESULT_OK, new Intent().putExtra("clear_app_data", true));
            finish();
        });
        layout.addView(withdraw);
        setContentView(layout);
    }
}
