/*
 * Stand-in for the Meizu usage statistics SDK (com.meizu.statsapp.v3): the kind of package that
 * reports.
 */
package com.meizu.statsapp.v3;

public enum PkgType {
    APP
}
