/*
 * The pay chooser itself as a choice: while it is PayData.nowPayChooser, the cashier shows the
 * list of pay methods (PayingActivityHelper) instead of a pay page.
 */
package com.netease.epay.sdk.base_pay.biz;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;

public class PayChooserImpl implements IPayChooser {

    public static PayChooserImpl newInstance() {
        return new PayChooserImpl();
    }

    @Override
    public boolean isUsable() {
        return true;
    }

    @Override
    public String getDesp() {
        return null;
    }

    @Override
    public String getTitle() {
        return LogicUtil.getStringByRes(R.string.epaysdk_choose_paymethod);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return 0;
    }
}
