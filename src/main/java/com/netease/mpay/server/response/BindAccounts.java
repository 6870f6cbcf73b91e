/*
 * The account types bound to an account.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class BindAccounts {

    // The kinds of bound account the server reports.
    public enum AccountType {
        FIRST, SECOND, THIRD, FOURTH, LIMITED
    }

    public final ArrayList<AccountType> types = new ArrayList<AccountType>();

    public void addType(AccountType type) {
        if (!types.contains(type)) {
            types.add(type);
        }
    }

    public boolean has(AccountType type) {
        return types.contains(type);
    }

    public int count() {
        return types.size();
    }
}
