/*
 * A pay method in the chooser that can show a link beside its description (such as "resolve"
 * for a card that must be signed again): the link's string resource, or 0 for none.
 */
package com.netease.epay.sdk.base_pay.listener;

public interface PayChooserLinkListener {
    int getLinkTextRes();
}
