/*
 * Prefetches app jump schemes for the online-bank entries in PayData.ebankInfo and reports each
 * result as a local broadcast. An entry's pull state moves from 0 to 1 while its request is
 * issued, to 3 once the request is dispatched, and to 4 when arrive runs. Entries rejected by
 * isSchemaSupported are marked 2. Subclasses decide which banks qualify and whether the scheme is
 * usable, and launch always uses InstalledAppEbankLauncher.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.ticket.EbankRequest;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EbankSchemaLauncher {
    private static short[] cipherTable = {1996, 1984, 1986, 1921, 1985, 1994, 2011, 1994, 1998, 2012, 1994, 1921, 1994, 2015, 1998, 2006, 2012, 1995, 1988, 1921, 2026, 2029, 2030, 2017, 2020, 2032, 2044, 2028, 2023, 2026, 2018, 2030, 2032, 2046, 2042, 2026, 2045, 2038, 7886, 7902, 7893, 7896, 7888, 7900};

    protected Context appContext;

    EbankSchemaLauncher(Context context) {
        // Broadcasts go out through this application context, which is the same context
        // EbankSchemaHandler registers its receiver on.
        appContext = context.getApplicationContext();
    }

    public void launchEbankSchemas(FragmentActivity context) {
        if (PayData.ebankInfo == null || PayData.ebankInfo.ebanks == null)
            return;
        for (final HomeData.EbankInfo.Ebank ebank : PayData.ebankInfo.ebanks) {
            // Only entries still in state 0 are processed, so a repeated call skips entries that
            // were already fetched, are in flight, or are marked unsupported.
            if (ebank.getSchemaPullState() == 0) {
                if (!isEbankAvailable(ebank.availableAppBankId, ebank.bankName)) {
                    continue;
                }
                // The base class returns false here, so a plain EbankSchemaLauncher marks every
                // qualifying entry 2 and fetches nothing.
                if (!isSchemaSupported()) {
                    ebank.setSchemaPullState(2);
                    continue;
                }

                ebank.setSchemaPullState(1);
                Train.get(new EbankRequest(ebank.availableAppBankId)).of(context).exe(new IReceiver() {
                    @Override
                    protected void success(Object res) {
                        onSchemaLoaded((EBankSchema) res);
                    }

                    protected void onSchemaLoaded(EBankSchema theResult) {
                        // The URL is stored on the entry before the broadcast goes out, so the
                        // receiver can read it from the entry.
                        ebank.sdk$SchemaJumpUrl = theResult.schema;
                        sendSchemaBroadcast(appContext, theResult.schema);
                    }

                    @Override
                    protected boolean fall(NewBaseResponse baseResult, OtherCase otherCase) {
                        // A failed request still broadcasts, with a null URL, so a handler that is
                        // waiting dismisses its loading and opens the online bank.
                        sendSchemaBroadcast(appContext, null);
                        return true;
                    }

                    @Override
                    protected void arrive(String retCode) {
                        // State 4 is set before the superclass handles the response.
                        // handleSchemaState treats state 4 with no stored URL as the signal to
                        // open the online bank.
                        ebank.setSchemaPullState(4);
                        super.arrive(retCode);
                    }
                });
                // Marks the entry as dispatched once exe returns; state 1 only covers the time
                // spent inside this call.
                ebank.setSchemaPullState(3);
            }
        }
    }

    private void sendSchemaBroadcast(Context mContext, String resultSchemaUrl) {
        Intent intent = new Intent(decrypt(0, 38, 1967));

        intent.putExtra(decrypt(38, 44, 7869), resultSchemaUrl);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void launch(FragmentActivity activity) {
        InstalledAppEbankLauncher launcher = new InstalledAppEbankLauncher(activity);
        launcher.launchEbankSchemas(activity);
    }

    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    protected boolean isEbankAvailable(String availableApp, String bankName) {
        return true;
    }

    protected boolean isSchemaSupported() {
        return false;
    }
}
