/*
 * Builds a request ticket whose JSON body holds a single entry: the request string given to the
 * constructor, stored under a key decoded from the class's short table. The endpoint returned by
 * url() is decoded from the same table. The constructor passes EBankSchema.class to the superclass
 * and then calls loadingConfig(0).
 */
package com.netease.epay.sdk.pay.ticket;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class EbankRequest extends BaseTicket {
   /**
    * Two slices share this table: entries 0–5 give the 6-character body key and entries 6–32 give
    * the 27-character URL, each read with its own XOR key.
    */
   private static short[] encoded = new short[]{17298, 17297, 17310, 17307, 17337, 17300, -11259, -11263, -11247, -11258, -11251, -11221, -11247, -11242, -11243, -11238, -11233, -11221, -11257, -11241, -11236, -11247, -11239, -11243, -11221, -11235, -11238, -11246, -11237, -11174, -11236, -11264, -11239};
   private String requestData;

   public EbankRequest(String requestData) {
      super(EBankSchema.class);
      this.requestData = requestData;
      this.loadingConfig(0);
   }

   @Override
   protected JSONObject buildJson() {
      JSONObject json = new JSONObject();
      String key = decode(0, 6, 17392);
      String data = this.requestData;
      LogicUtil.jsonPut(json, key, data);
      return json;
   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      // The result has end - start characters, and each one is key XOR the table entry, so end
      // must not go past the table length.
      char[] chars = new char[end - start];

      for (int index = 0; index < end - start; ++index) {
         short value = encoded[start + index];
         chars[index] = (char) (key ^ value);
      }

      return new String(chars);
   }

   @Override
   protected Train getTargetTrain() {
      return null;
   }

   @Override
   protected String url() {
      return decode(6, 33, -11148);
   }
}
