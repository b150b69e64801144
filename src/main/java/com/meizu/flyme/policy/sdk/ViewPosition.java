package com.meizu.flyme.policy.sdk;

/**
 * Position of a view, kept as its tag by ViewTagUtil.
 */
public class ViewPosition {
}
