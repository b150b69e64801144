/*
 * Plain rule record pairing an app package and version range with url and title templates and a
 * partial activity name.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

@Keep
public class MzPickUrlRuleBean {
    public String appName;

    public String packageName;

    public String urlTemplate;

    public int minVersion;

    public int maxVersion;

    public String partActivityName;

    public String titleTemplate;
}
