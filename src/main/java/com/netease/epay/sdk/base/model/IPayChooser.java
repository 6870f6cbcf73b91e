/*
 * A pay option that the cashier lists: its title, description, icon, label and whether it can be
 * used now.
 */
package com.netease.epay.sdk.base.model;

public interface IPayChooser {
    boolean isUsable();

    String getDesp();

    String getTitle();

    String getIconUrl();

    String getLabel();

    int getIconDefaultRes();
}
