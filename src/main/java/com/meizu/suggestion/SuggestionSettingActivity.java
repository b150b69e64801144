/*
 * Shows the suggestion settings screen: a master switch, an optional small-window switch, a
 * privacy entry and one checkbox per supported suggestion type, with each on/off state read from
 * and written to TriggerConfigs. Writes from item toggles, the master switch, first-time consent
 * and reset go through setSuggestionEnabled. It broadcasts SUGGESTION_SETTING_CHANGED at once when
 * a key is turned on, but defers turn-offs to onPause through the settingsChanged flag. Consent is
 * handled with CtaUtil and PolicySdk: without consent a permission dialog decides whether the
 * screen stays open, and with it the newest policy is checked and a re-grant dialog may follow. A
 * refusal, or the privacy screen reporting cleared data, restores default suggestion states and
 * closes the activity.
 */
package com.meizu.suggestion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.common.preference.SwitchPreference;
import com.meizu.flyme.policy.sdk.PolicySdk;
import com.meizu.flyme.policy.sdk.ActivityModeUtil;
import com.meizu.flyme.policy.sdk.AppUtil;
import com.meizu.flyme.policy.sdk.CtaUtil;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.SmallWindowHelper;
import com.meizu.flyme.policy.sdk.WindowStyleUtil;
import com.meizu.flyme.policy.sdk.bean.PolicySdkResultBean;
import com.meizu.flyme.policy.sdk.util.PolicySdkToolsUtils;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatPreferenceActivity;

/**
 * Listens both to compound-button toggles, whose tag carries the key, and to preference changes.
 */
@SuppressLint("ExportedPreferenceActivity")
public class SuggestionSettingActivity extends AppCompatPreferenceActivity implements
        CompoundButton.OnCheckedChangeListener, Preference.OnPreferenceChangeListener {

    /**
     * Refreshes the checkboxes when an UPDATE_SETTINGS local broadcast arrives; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver;
    /**
     * True when a key was switched off since the last broadcast; onPause sends the deferred
     * broadcast while it is set, and any later turn-on clears it by broadcasting immediately.
     */
    private boolean settingsChanged;
    /**
     * Re-grant dialog currently held, dismissed in onDestroy and finish; null when none was
     * created or building it failed.
     */
    private Dialog dialog;
    /**
     * Null when the preference is absent from the XML or was removed for newer system UI tools, so
     * every use checks for null first.
     */
    private SwitchPreference windowModePreference;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The button's tag must hold the suggestion key as a String; any other tag type fails the
        // cast.
        String key = (String) compoundButton.getTag();
        setSuggestionEnabled(key, isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // b() gives the support library's action bar; only the null check on the returned bar is
        // relied on here.
        addPreferencesFromResource(R.xml.suggestion_setting);
        ActionBar bar = b();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        WindowStyleUtil.apply(this);
        adjustListLayout();
        // Must run before the consent dialog below, because enableAllItems looks up the checkboxes
        // that initPreferences creates.
        initPreferences();

        ActivityModeUtil.setMode(this, 1);

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshCheckStates();
            }
        };

        // Registered on the application's LocalBroadcastManager; onDestroy unregisters the same
        // receiver so it does not outlive the activity.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(updateReceiver,
                new IntentFilter("com.meizu.suggestion.action.UPDATE_SETTINGS"));

        // Consent already given in either form skips the permission dialog and only checks whether
        // the policy has changed.
        if (CtaUtil.getInstance().isCtaAllowed(this) || CtaUtil.getInstance().isPrivacyAllowed(this)) {
            checkPolicy(this);
            return;
        }
        Resources res = getResources();
        String[] priArr = {
                res.getString(R.string.permission_read_keyboard),
                res.getString(R.string.permission_read_app_list)
        };
        String[] descArr = {
                getString(R.string.read_clip_board),
                getString(R.string.query_all_packages)
        };
        // The two arrays are paired by index, each permission title with the description at the
        // same position. Agreeing turns on the shown suggestions except screen rotation; refusing
        // closes the screen.
        CtaUtil.getInstance().showPermissionDialog(this, priArr, descArr, true, new CtaUtil.PrivacyCallback() {
            @Override
            public void onAgree() {
                CtaUtil.getInstance().setCtaAllowed(SuggestionSettingActivity.this, true);
                enableAllItems();
            }

            @Override
            public void onDisagree() {
                CtaUtil.getInstance().setCtaAllowed(SuggestionSettingActivity.this, false);
                SuggestionSettingActivity.this.finish();
            }
        });
    }

    /**
     * Asks PolicySdk whether the accepted policy is still the newest. Only a result with code 0, a
     * policy that is not the newest and a set regrant flag resets the consent state and shows the
     * re-grant dialog; any other code is just logged. The dialog is posted with runOnUiThread so
     * it is created on the main thread whatever thread delivers the result. Exceptions thrown
     * while starting the check are logged and the screen stays open.
     */
    private void checkPolicy(Context context) {
        try {
            PolicySdk.checkNewestPolicy(SuggestionSettingActivity.this, true,
                    PolicySdkToolsUtils.Companion.getLanguage(), "pp", new PolicySdk.PolicySdkCallback() {
                        @Override
                        public void getResult(PolicySdkResultBean policySdkResultBean) {
                            if (policySdkResultBean.getCode() == 0) {

                                Log.d("AS_SuggestionSettingActivity", "checkNewestPolicy policySdkResultBean.getPolicyNewestPath()= "
                                        + policySdkResultBean.getPolicyNewestPath());

                                if (!policySdkResultBean.getPolicyNewest()) {
                                    Log.d("AS_SuggestionSettingActivity", "checkNewestPolicy policyRegrantFlag= "
                                            + policySdkResultBean.getPolicyRegrantFlag());
                                    if (policySdkResultBean.getPolicyRegrantFlag()) {
                                        CtaUtil.getInstance().resetStatus(context);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showReGrantDialog();
                                            }
                                        });

                                    }
                                }

                                Log.d("AS_SuggestionSettingActivity", "checkNewestPolicy getPolicyNewestPath= "
                                        + policySdkResultBean.getPolicyNewestPath());
                            } else {
                                Log.d("AS_SuggestionSettingActivity", "errorcode = " + policySdkResultBean.getCode());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("AS_SuggestionSettingActivity", "协议检查异常：" + e);
            e.printStackTrace();
        }
    }

    /**
     * Turns off clipping on the list and its parent so content may draw outside their bounds and
     * padding, and lets the parent take system window insets. Nothing changes if the list is
     * missing or its parent is not a ViewGroup.
     */
    private void adjustListLayout() {
        final ListView listView = getListView();
        final ViewParent listParent;
        if (listView != null) {
            listParent = listView.getParent();
        } else {
            listParent = null;
        }
        if (listParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) listParent;
            parent.setFitsSystemWindows(true);
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
            listView.setClipChildren(false);
            listView.setClipToPadding(false);
        }
    }

    /**
     * Builds the screen from stored state. The master switch reflects "suggestion_all" and also
     * decides whether the management category and the window-mode switch are enabled, so turning
     * the master off greys out the item checkboxes without changing their stored values.
     */
    private void initPreferences() {
        SwitchPreference allPreference = (SwitchPreference)
                findPreference("suggestion_all");
        boolean enabled = isSuggestionEnabled("suggestion_all");
        allPreference.setChecked(enabled);
        allPreference.setOnPreferenceChangeListener(this);

        Preference privacyPreference = findPreference("key_privacy_policy");
        privacyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SuggestionSettingActivity.this, PrivacySettingActivity.class);
                // Request code 1 is matched in onActivityResult, which resets and closes when the
                // privacy screen reports cleared data.
                startActivityForResult(intent, 1);
                return false;
            }
        });

        windowModePreference = (SwitchPreference) findPreference("small_window_mode");
        if (windowModePreference != null) {
            int versionCode = AppUtil.getPackageVersionCode(getApplication(), "com.flyme.systemuitools");
            // Newer system UI tools no longer need the window mode switch
            if (versionCode >= 9000001) {
                Log.i("AS_SuggestionSettingActivity", "com.flyme.systemuitools versionCode is " + versionCode + ", Remove windowMode preference");
                getPreferenceScreen().removePreference(windowModePreference);
                windowModePreference = null;
            } else {
                Log.i("AS_SuggestionSettingActivity", "com.flyme.systemuitools versionCode is " + versionCode + ", Init windowMode preference");
                // The switch shows the state SmallWindowHelper reports, while changes are saved
                // through PrefsUtil in onPreferenceChange.
                windowModePreference.setChecked(SmallWindowHelper.isSmallWindowModeEnabled(getApplication()));
                windowModePreference.setOnPreferenceChangeListener(this);
            }
        }

        PreferenceCategory category = (PreferenceCategory)
                findPreference("category_management");
        // Only keys TriggerConfigs reports as supported and not disabled get a checkbox, so later
        // lookups by key find nothing for the others.
        for (SuggestionItem item : suggestionItems) {
            if (TriggerConfigs.isSupportedNotDisabled(getApplication(), item.key)) {
                Preference preference = new CheckBoxPreference(this);
                preference.setKey(item.key);
                preference.setIcon(item.icon);
                preference.setTitle(item.title);
                preference.setSummary(item.summary);
                ((CheckBoxPreference) preference).setChecked(isSuggestionEnabled(item.key));
                preference.setOnPreferenceChangeListener(this);
                // Not persisted, because the checkbox only mirrors the state kept in
                // TriggerConfigs.
                preference.setPersistent(false);
                category.addPreference(preference);
            }
        }
        category.setEnabled(enabled);
        if (windowModePreference != null) {
            windowModePreference.setEnabled(enabled);
        }
    }

    /**
     * Reads the stored on/off state of a key from TriggerConfigs; every checkbox and switch on
     * this screen takes its state from here.
     */
    private boolean isSuggestionEnabled(String key) {
        return TriggerConfigs.isKeyEnabled(getApplication(), key);
    }

    /**
     * Called by the re-grant dialog. Accepting records consent again; refusing restores default
     * settings and closes the screen.
     */
    private void onReGrantResult(DialogInterface dialog, boolean isChecked, boolean isRegrant) {
        if (isRegrant) {
            CtaUtil.getInstance().setCtaAllowed(SuggestionSettingActivity.this, true);
        } else {
            resetSettings();
            SuggestionSettingActivity.this.finish();
        }
    }

    /**
     * Runs after first-time consent. It applies the same supported filter as initPreferences, so
     * each looked-up checkbox exists, and turns on only the unchecked ones other than screen
     * rotation, which stays as it was. Each turn-on goes through setSuggestionEnabled and
     * therefore broadcasts.
     */
    private void enableAllItems() {
        PreferenceCategory category = (PreferenceCategory)
                findPreference("category_management");
        for (SuggestionItem item : suggestionItems) {
            if (TriggerConfigs.isSupportedNotDisabled(getApplication(), item.key)) {
                CheckBoxPreference preference = (CheckBoxPreference) category.findPreference(item.key);
                if (!preference.isChecked() && !"suggestion_screen_rotate".equals(item.key)) {
                    preference.setChecked(true);
                    setSuggestionEnabled(item.key, true);
                }
            }
        }
    }

    /**
     * Revokes the CtaUtil permission of every item and restores defaults: of the eleven items,
     * flash light, hold screen on, floating window, app install and music are switched on and the
     * other six off, then the master switch on. Each turn-on broadcasts at once; turn-offs that
     * changed a stored value are flushed later by onPause.
     */
    private void resetSettings() {
        for (SuggestionItem item : suggestionItems) {
            CtaUtil.getInstance().updatePermissions(item.key, false);
            String key = item.key;
            if ("suggestion_flash_light".equals(key)
                    || "suggestion_hold_screen_on".equals(key)
                    || "suggestion_floating_window".equals(key)
                    || "suggestion_app_install".equals(key)
                    || "suggestion_music_app".equals(key)) {
                setSuggestionEnabled(key, true);
            } else {
                setSuggestionEnabled(key, false);
            }
        }
        setSuggestionEnabled("suggestion_all", true);
    }

    /**
     * Clears the pending flag first, so this broadcast covers every change made so far and onPause
     * does not send it again.
     */
    private void notifySettingsChanged() {
        settingsChanged = false;
        Intent intent = new Intent("com.meizu.suggestion.action.SUGGESTION_SETTING_CHANGED");
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    /**
     * Marks a checkbox checked by hand, used because onPreferenceChange rejects the change itself;
     * does nothing if the key has no checkbox.
     */
    private void checkPreference(String key) {
        CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
        if (preference != null) {
            preference.setChecked(true);
        }
    }

    /**
     * Writes the new state, then decides when listeners hear about it. Turning a key on broadcasts
     * right away. Turning one off only sets settingsChanged, and only when the stored value really
     * changed: true to false sets it, false to false leaves it false. onPause then sends one
     * broadcast for all such turn-offs.
     */
    private void setSuggestionEnabled(String key, boolean enabled) {
        boolean oldValue = isSuggestionEnabled(key);
        TriggerConfigs.setKeyOn(getApplication(), key, enabled);
        if (enabled) {
            notifySettingsChanged();
        } else if (!settingsChanged) {
            settingsChanged = oldValue != enabled;
        }
    }

    /**
     * Builds the PolicySdk re-grant dialog with the account name and the privacy policy string,
     * routing the user's answer to onReGrantResult. If building throws, the error is logged and no
     * dialog is shown.
     */
    private void showReGrantDialog() {
        Dialog tempDialog = null;
        String language = "pp";
        String privacyUrl = SuggestionSettingActivity.this.getString(R.string.aicy_privacy_pp);
        try {
            String appName = SuggestionSettingActivity.this.getString(R.string.app_name);
            tempDialog = PolicySdk.showReGrantDialog(SuggestionSettingActivity.this, true,
                    CtaUtil.getInstance().getAccount(SuggestionSettingActivity.this).name,
                    true, false, appName, privacyUrl, language, (dialog, isChecked, isRegrant) -> SuggestionSettingActivity.this.onReGrantResult(dialog, isChecked, isRegrant));
        } catch (Exception e) {
            Log.e("AS_SuggestionSettingActivity", "更新隐私弹窗异常：" + e);
            e.printStackTrace();
        }
        Dialog perDialog = tempDialog;
        // Kept so that onDestroy and finish dismiss it.
        dialog = perDialog;
        // Shown only if it was created and is not already on screen.
        if (perDialog != null && !perDialog.isShowing()) {
            perDialog.show();
        }
    }

    /**
     * Re-reads every item from TriggerConfigs after another component updates settings; items
     * without a checkbox fail the instanceof check and are skipped.
     */
    private void refreshCheckStates() {
        for (SuggestionItem item : suggestionItems) {
            Preference preference = findPreference(item.key);
            if (preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference) preference).setChecked(isSuggestionEnabled(item.key));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Dismissed here too so the dialog is gone as soon as the screen closes, for example when
        // a refusal calls finish.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the broadcast deferred by turn-offs; nothing is sent if every change since the
        // last broadcast was a turn-on.
        if (settingsChanged) {
            notifySettingsChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returning true lets the preference take the new value; returning false keeps the old one.
     * The window-mode switch only saves its value through PrefsUtil. The master switch enables or
     * disables the dependent preferences and stores its state. Turning a preset key on needs
     * consent: with it the key is stored and checked by hand, without it a permission dialog
     * decides. All other changes, including every turn-off, are stored directly.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        // Unboxed as a boolean, which holds for the switch and checkbox preferences that register
        // this listener.
        final boolean enabled = (boolean) newValue;
        if ("small_window_mode".equals(key)) {
            PrefsUtil.putBoolean("small_window_mode", enabled);
            return true;
        }
        if ("suggestion_all".equals(key)) {
            findPreference("category_management").setEnabled(enabled);
            if (windowModePreference != null) {
                windowModePreference.setEnabled(enabled);
            }
            setSuggestionEnabled(key, enabled);
        } else if (enabled && TriggerConfigs.isPresetKey(key)) {
            // The check state is set by hand, so the change itself is rejected
            if (CtaUtil.getInstance().isCtaAllowed(this)) {
                setSuggestionEnabled(key, enabled);
                checkPreference(key);
                return false;
            } else {
                Resources res = getResources();
                String[] priArr = {
                        res.getString(R.string.permission_read_keyboard),
                        res.getString(R.string.permission_read_app_list)
                };
                String[] descArr = {
                        getString(R.string.read_clip_board),
                        getString(R.string.query_all_packages)
                };
                // Agreeing stores and checks the key afterwards, since this method has already
                // returned false; refusing closes the screen.
                CtaUtil.getInstance().showPermissionDialog(this, priArr, descArr, false, new CtaUtil.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        CtaUtil.getInstance().setCtaAllowed(SuggestionSettingActivity.this, true);
                        setSuggestionEnabled(key, enabled);
                        checkPreference(key);
                    }

                    @Override
                    public void onDisagree() {
                        CtaUtil.getInstance().setCtaAllowed(SuggestionSettingActivity.this, false);
                        SuggestionSettingActivity.this.finish();
                    }
                });
                return false;
            }
        } else {
            setSuggestionEnabled(key, enabled);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the privacy preference; only a result carrying clear_app_data
        // set to true resets and closes.
        if (requestCode == 1 && data != null && data.getBooleanExtra("clear_app_data", false)) {
            resetSettings();
            finish();
        }
    }

    /**
     * Suggestion types in display order; each key is both the preference key and the
     * TriggerConfigs key, and resetSettings picks defaults by these keys.
     */
    private static final SuggestionItem[] suggestionItems = {
            new SuggestionItem("suggestion_screen_rotate",
                    R.drawable.ic_setting_rotate, R.string.m_rotation, R.string.m_rotation_desc),
            new SuggestionItem("suggestion_flash_light",
                    R.drawable.ic_setting_flash_light, R.string.m_flashlight, R.string.m_flashlight_desc),
            new SuggestionItem("suggestion_hold_screen_on",
                    R.drawable.ic_setting_screen_on, R.string.m_hold_screen_on, R.string.m_hold_screen_on_desc),
            new SuggestionItem("suggestion_floating_window",
                    R.drawable.ic_setting_hang_up, R.string.m_hang_up, R.string.m_hang_up_desc),
            new SuggestionItem("suggestion_app_install",
                    R.drawable.ic_setting_new_app, R.string.m_app_install, R.string.m_app_install_desc),
            new SuggestionItem("suggestion_music_app",
                    R.drawable.ic_setting_music, R.string.m_music, R.string.m_music_desc),
            new SuggestionItem("suggestion_open_with_origin_app",
                    R.drawable.ic_setting_origin_app, R.string.m_origin_app, R.string.m_origin_app_desc),
            new SuggestionItem("suggestion_parity_shopping",
                    R.drawable.ic_setting_parity_shopping, R.string.m_parity_shopping, R.string.m_parity_shopping_desc),
            new SuggestionItem("suggestion_express",
                    R.drawable.ic_setting_express, R.string.m_express, R.string.m_express_desc),
            new SuggestionItem("suggestion_scan_result",
                    R.drawable.ic_setting_scan, R.string.m_scan, R.string.m_scan_desc),
            new SuggestionItem("suggestion_browser_unreached_url",
                    R.drawable.ic_setting_weixin, R.string.m_unreached_url, R.string.m_unreached_url_desc)
    };

    /**
     * One suggestion type: its stored key plus resource ids for the icon, title and summary shown
     * on its checkbox.
     */
    static class SuggestionItem {

        final String key;

        final int icon;

        final int title;

        final int summary;

        SuggestionItem(String key, int icon, int title, int summary) {
            this.key = key;
            this.icon = icon;
            this.title = title;
            this.summary = summary;
        }
    }
}
