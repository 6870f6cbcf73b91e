/*
 * The list reply: the apps of the list, and the account cache entries of those that carry one.
 */
package com.netease.mpay.server.response;

import com.netease.mpay.cache.model.AccountCache;
import com.netease.mpay.cache.model.AppCache;

public class ListResponse {
    public AppCache appCache;
    public AccountCache accountCache;

    public ListResponse() {
        appCache = new AppCache();
        accountCache = new AccountCache();
    }
}
