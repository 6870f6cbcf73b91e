/*
 * An add-card host screen that is made for one kind of add-card flow: its AddCardConfig tells the
 * pages in it which titles, tips and steps to show.
 */
package com.netease.epay.sdk.tconfig;

public interface ICardConfigMade {
    AddCardConfig getConfig();
}
