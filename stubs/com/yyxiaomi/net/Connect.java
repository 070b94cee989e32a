/*
 * Stand-in for the channel SDK's billing server (com.yyxiaomi): no network. It answers
 * "/v2/users/checkpaystatus" with pay_status "1" for an order that markPaid marked, else "0".
 * markPaid is the one hook through which a test or run plays the server's side of a payment.
 */
package com.yyxiaomi.net;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Connect {
    private static final Connect instance = new Connect();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    public static Connect getInstance() {
        return instance;
    }

    public void markPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    public ApiResult<JSONObject> extramsNetApi(Context context, String path, HashMap<String, Object> params) {
        Log.d("Connect", path + " " + params);
        if (!"/v2/users/checkpaystatus".equals(path)) {
            return new ApiResult<>(false, null, "unknown api " + path);
        }
        Object orderNo = params.get("order_no");
        if (orderNo == null) {
            return new ApiResult<>(false, null, "order_no is missing");
        }
        try {
            JSONObject data = new JSONObject();
            data.put("pay_status", paidOrders.contains(orderNo.toString()) ? "1" : "0");
            return new ApiResult<>(true, data, null);
        } catch (JSONException e) {
            return new ApiResult<>(false, null, e.toString());
        }
    }
}
