/*
 * A pay option that may hide its description: showDesc tells whether the cashier shows it.
 */
package com.netease.epay.sdk.base.model;

public interface IPayChooserExpand extends IPayChooser {
    boolean showDesc();
}
