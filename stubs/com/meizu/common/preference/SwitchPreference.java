// Stand-in for com.meizu.common.preference.SwitchPreference (maker's common library): the platform
// android.preference.SwitchPreference.
package com.meizu.common.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
