/*
 * TODO
 */
package com.netease.epay.sdk.base.ui;

public class FragmentLayoutActivity {
}
