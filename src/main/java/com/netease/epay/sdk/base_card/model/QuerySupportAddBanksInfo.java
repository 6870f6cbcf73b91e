/*
 * The banks a card may be added for (Gson model): those that bind in one click, and the others.
 * getCombinedSupportBanks lists the one-click banks first, then the rest.
 */
package com.netease.epay.sdk.base_card.model;

import java.util.ArrayList;

public class QuerySupportAddBanksInfo {
    public ArrayList<SupportAddBank> supportBanks;
    public ArrayList<SupportAddBank> oneClickBanks;

    public ArrayList<SupportAddBank> getCombinedSupportBanks() {
        ArrayList<SupportAddBank> banks = new ArrayList<>();
        if (oneClickBanks != null) {
            banks.addAll(oneClickBanks);
        }
        if (supportBanks != null) {
            banks.addAll(supportBanks);
        }
        return banks;
    }
}
