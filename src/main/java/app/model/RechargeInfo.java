/*
 * Recharge order parsed from a JSON string; each numeric field falls back to -1 when missing, and
 * any negative value rejects the data.
 */
package app.model;

import app.util.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfo {
    public Long orderId;
    public Integer payAmount = 0;
    public Integer monthDuration = 0;
    public Integer coinCount = 0;

    public void parseJson(String data) throws ApiException, JSONException {
        JSONObject jRet = new JSONObject(data);
        orderId = jRet.optLong("", -1L);
        payAmount = jRet.optInt("payAmount", -1);
        monthDuration = jRet.optInt("monthDuration", -1);
        coinCount = jRet.optInt("coinCount", -1);
        // Fields are assigned before this check, so a rejected parse leaves the partial values in
        // place; for example, an absent payAmount becomes -1 and throws.
        if (orderId < 0 || payAmount < 0 || monthDuration < 0 || coinCount < 0) {
            throw new ApiException("data error");
        }
    }
}
