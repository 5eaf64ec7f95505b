/*
 * Holds one payment request and converts it to and from a flat JSON object whose keys match the
 * field names. toJsonString writes every field, and JsontoObj overwrites them from a saved string.
 * A fresh instance filled by JsontoObj therefore restores a saved order, including its retry count
 * and creation time.
 */
package com.obnetia.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数; 待查订单以 toJsonString 的 JSON 保存, JsontoObj 读回
 */
public class DcPayParam {

    /**
     * String fields start empty rather than null, so toJsonString writes each of them as a string.
     */
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private double price;
    private String roleId = "";
    private String roleName = "";
    private String cpBill = "";
    private String extension = "";
    private String serverId = "";
    private String serverName = "";
    private String orderID = "";
    private String payType = "";
    private int retryCount;
    /**
     * Defaults to the construction time; JsontoObj replaces it only when the JSON carries
     * createTime.
     */
    private long createTime = System.currentTimeMillis();

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public double getPrice() {
        return price;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCpBill() {
        return cpBill;
    }

    public String getExtension() {
        return extension;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayType() {
        return payType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("productName", productName);
            json.put("productDesc", productDesc);
            json.put("price", price);
            json.put("roleId", roleId);
            json.put("roleName", roleName);
            json.put("cpBill", cpBill);
            json.put("extension", extension);
            json.put("serverId", serverId);
            json.put("serverName", serverName);
            json.put("orderID", orderID);
            json.put("payType", payType);
            json.put("retryCount", retryCount);
            json.put("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 缺的键取空值; 不是 JSON 时字段不变
     */
    public void JsontoObj(String jsonStr) {
        try {
            // Parsing happens first, so malformed input throws before any field is touched.
            JSONObject json = new JSONObject(jsonStr);
            productId = json.optString("productId");
            productName = json.optString("productName");
            productDesc = json.optString("productDesc");
            // price falls back to 0, and so does retryCount below, when the key is missing; a
            // price stored as the text "12.5" still parses to 12.5.
            price = json.optDouble("price", 0);
            roleId = json.optString("roleId");
            roleName = json.optString("roleName");
            cpBill = json.optString("cpBill");
            extension = json.optString("extension");
            serverId = json.optString("serverId");
            serverName = json.optString("serverName");
            orderID = json.optString("orderID");
            payType = json.optString("payType");
            retryCount = json.optInt("retryCount");
            // Unlike the other keys, a missing createTime keeps the current value; for a fresh
            // object that is its own construction time, not the order's.
            createTime = json.optLong("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
