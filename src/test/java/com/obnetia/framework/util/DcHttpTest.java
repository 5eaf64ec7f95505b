/*
 * Tests the HTTP layer against the test server's event log. It covers signed event logging,
 * replacing a sign_key with its signature, role names in push reports, the pay-order flow and the
 * unpaid order check, the signature rules, and uuid gating. It also covers the partner pay path
 * and how the response envelope is dispatched to callbacks. Tests that need other replies point
 * the lorvotra.server property at a local HttpServer through answering and restore it to
 * server.url() in finally.
 */
package com.obnetia.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.lorvotra.AppTest;
import com.lorvotra.utils.BaseHttpUtils;
import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.openapi.JyslSDK;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

public class DcHttpTest extends AppTest {

    /** Records what the envelope hands to a callback. */
    static class Rec implements DcHttp.HttpCallback {
        JSONObject object, fail;
        JSONArray array;
        String message;
        boolean done;

        public void onSuccess(JSONObject json) { object = json; }
        public void onSuccess(JSONArray json) { array = json; }
        public void onFail(JSONObject json) { fail = json; }
        public void onMessage(String string) { message = string; }
        public void onComplete() { done = true; }
    }

    /** Sends the app's requests to a server of the test's own instead, which answers each with answer[0] and adds its path to asked. */
    private static HttpServer answering(String[] answer, List<String> asked) throws IOException {
        // Port 0 lets the system pick a free port; the real port is read back for the server
        // property.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            // Runs on the server's thread and appends each request path, so callers read asked
            // only after waiting on a callback.
            asked.add(ex.getRequestURI().getPath());
            // answer is a one-element array so a test can change the reply between requests.
            byte[] b = answer[0].getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        other.start();
        // Callers must stop the server and reset this property afterwards, or later tests keep
        // talking to it.
        System.setProperty("lorvotra.server", "http://127.0.0.1:" + other.getAddress().getPort());
        return other;
    }

    private static Map<String, String> event(String name) {
        // Returns the first logged event with that name, or null, so it can be polled.
        return server.events().stream().filter(e -> name.equals(e.get("event"))).findFirst().orElse(null);
    }

    @Test
    public void sendEventReachesUserLogSigned() {
        DcHttpUtil.sendEvent("sdk_test_event", "event", "acc1", "v1");
        waitFor(() -> event("sdk_test_event") != null);
        Map<String, String> e = event("sdk_test_event");
        assertEquals("event", e.get("type"));
        assertEquals("acc1", e.get("ext1"));
        assertEquals("v1", e.get("ext2"));
        // game_id is added by the layer itself, not passed by the caller.
        assertEquals("1001", e.get("game_id"));
        // every signed parameter arrived as signed ("method" is the URL's own)
        SortedMap<String, String> got = new TreeMap<>(e);
        got.remove("method");
        assertEquals(DcHttp.createSign("UTF-8", got), e.get("sign"));
    }

    @Test
    public void signKeyGoesOutAsItsSignOnPostAndGet() {
        // The numbers 1 and 2 passed to doPost and doGet choose the message key, as
        // envelopeByStateAndMessageKeyByType shows.
        new BaseHttpUtils().doPost(DcHttp.SDK_LOG, new TreeMap<>(Map.of("event", "signed_post", "sign_key", "k")), 1, new Rec());
        new BaseHttpUtils().doGet(DcHttp.SDK_LOG, new TreeMap<>(Map.of("event", "signed_get", "sign_key", "k")), 1, new Rec());
        waitFor(() -> event("signed_post") != null && event("signed_get") != null);
        for (String name : new String[] {"signed_post", "signed_get"}) {
            assertNull(event(name).get("sign_key"));
            // The key is appended to "event=<name>" with no separator, for example
            // "event=signed_postk", and the sign_key parameter itself never goes out.
            assertEquals(MD5Util.getMd5("event=" + name + "k"), event(name).get("sign"));
        }
    }

    @Test
    public void pushReportsCarryTheRoleName() {
        // Only the role name and level are overridden; these are the values the reports must
        // carry.
        DcRoleParam role = new DcRoleParam() {
            public String getRoleName() { return "星河"; }
            public int getRoleLevel() { return 35; }
        };
        Rec push = new Rec(), sign = new Rec();
        DcHttp.SdkPush(null, "10001", "acc1", role, push);
        DcHttp.SdkPushSign(null, "10001", "acc1", role, sign);
        waitFor(() -> push.done && sign.done);
        for (String method : new String[] {"user.push", "user.pushSign"}) {
            // Reports are found by method, not by event name, because both push calls are logged
            // under their method.
            Map<String, String> e = server.events().stream().filter(x -> method.equals(x.get("method"))).findFirst().get();
            assertEquals("星河", e.get("role_name"));
            assertEquals("35", e.get("role_lev"));
        }
    }

    @Test
    public void payOrderAnsweredUnpaidAndCheckKeepsOrderPending() throws Exception {
        List<Integer> codes = new ArrayList<>();
        List<JSONObject> data = new ArrayList<>();
        // The result callback records every code and payload, so later lines can check that no
        // other code arrived.
        JyslSDK.getInstance().setResultCallback((code, json) -> { codes.add(code); data.add(json); });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DcPayParam param = new DcPayParam();
        param.JsontoObj("{productId:'p1',productName:'钻石',price:6.5,cpBill:'CP1',orderID:'SO1'}");
        try {
            // With no uid, only a toast appears and no order is created.
            DcSdkConfig.sUid = null; // not logged in: no order, asked to log in again
            DcHttpUtil.payOrderId(activity, "", param, null);
            assertEquals("支付状态异常请重新登录!", ShadowToast.getTextOfLatestToast());

            DcSdkConfig.sUid = "10001";
            DcHttpUtil.payOrderId(activity, "", param, null);
            waitFor(() -> !codes.isEmpty());
            // Code 11 is the first result, carrying the caller's bill and amount.
            assertEquals(11, (int) codes.get(0));
            assertEquals("CP1", data.get(0).getString("cpOrderNo"));
            assertEquals("6.5", data.get(0).getString("amount"));
            // getInt reads 6 from the price field whether it holds 6 or 6.5, while amount keeps
            // "6.5" as text.
            assertEquals(6, data.get(0).getInt("price"));

            // the order check finds it unpaid: still pending, one retry more, no paid code (9)
            checkOrderId.addOrderId(activity, "SO1", param);
            checkOrderId.checkOderIdStatus();
            checkOrderId.checkState();
            // An unpaid check keeps the order and raises its retry count to 1, which the wait
            // watches.
            waitFor(() -> checkOrderId.queryOrderId(activity, "SO1").getRetryCount() == 1);
            assertEquals("CP1", checkOrderId.queryOrderId(activity, "SO1").getCpBill());
            // Only the first code 11 is present, so the check reported no payment.
            assertEquals(List.of(11), codes);
        } finally {
            DcSdkConfig.sUid = null;
            // Clears the uid and saved orders in finally so later tests start without them.
            checkOrderId.removeAllOrderId(activity);
        }
    }

    @Test
    public void signSortsKeysAndSkipsNullsAndSign() {
        SortedMap<String, String> p = new TreeMap<>();
        p.put("a", "1");
        // A "sign" entry is added so the expected digest proves it is left out.
        p.put("sign", "old");
        p.put("c", null);
        p.put("d", "");
        p.put("Z", "9");
        // "Z=9&a=1&d=" + key: byte order of keys, empty values kept, null and sign left out
        assertEquals("a57d43aae9c2511d686d5c229570729e", DcHttp.createSign("UTF-8", p));
    }

    @Test
    public void uuidOnlyAfterPrivacyConsentAndPhonePermission() {
        String phoneState = "android.permission.READ_PHONE_STATE";
        shadowOf(x.app()).grantPermissions(phoneState);
        // privacy_page "0" stands for no privacy consent yet; the permission is granted first so
        // only consent is tested.
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "hall_version", "privacy_page", "0");
        // Without consent the uuid is a fixed zero-filled value, not the IMEI.
        assertEquals("0000000000000000", DcHttp.mapParam().get("uuid"));

        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "hall_version", "privacy_page", "1");
        assertEquals(DcDeviceUtil.getImei(), DcHttp.mapParam().get("uuid"));
        assertTrue(DcDeviceUtil.getImei().length() > 0);

        // Denying the permission after consent brings the fixed value back, so both conditions are
        // needed.
        shadowOf(x.app()).denyPermissions(phoneState);
        assertEquals("0000000000000000", DcHttp.mapParam().get("uuid"));
    }

    @Test
    public void partnerPayGoesUnderPartnerAndPackage() throws Exception {
        List<String> asked = new ArrayList<>();
        // The reply has state 1 and an object in data, so the pay request completes normally.
        HttpServer other = answering(new String[] {"{\"state\":1,\"data\":{}}"}, asked);
        try {
            Rec pay = new Rec();
            DcHttp.SdkPartneridPay(null, "SO1", pay);
            waitFor(() -> pay.done);
            // asked is the message, so a failure shows every path the server received.
            assertTrue(asked.toString(), asked.contains("/partner/pay/1/lorvotra_hall/"));
        } finally {
            other.stop(0);
            // Points the app back at the usual test server for later tests.
            System.setProperty("lorvotra.server", server.url());
        }
    }

    @Test
    public void envelopeByStateAndMessageKeyByType() throws Exception {
        Rec object = new Rec(), array = new Rec();
        new BaseHttpUtils().doPost(DcHttp.SDK_LOG, new TreeMap<>(Map.of("type", "event")), 1, object);
        // The order check returns an array, one entry per comma-separated order id, so A2 is the
        // second entry.
        new BaseHttpUtils().doGet(DcHttp.SDK_ORDERCHECK, new TreeMap<>(Map.of("order_id", "A1,A2")), 1, array);
        waitFor(() -> object.done && array.done);
        assertNotNull(object.object);
        assertEquals("A2", array.array.getJSONObject(1).getString("order"));

        String[] answer = {"{\"state\":0,\"message\":\"m1\",\"msg\":\"m2\"}"};
        HttpServer other = answering(answer, new ArrayList<>());
        try {
            Rec type1 = new Rec(), type2 = new Rec(), bare = new Rec(), down = new Rec();
            // Type 1 reads the "message" key and type 2 reads "msg" from the same reply.
            new BaseHttpUtils().doPost(DcHttp.SDK_LOG, new TreeMap<>(), 1, type1);
            new BaseHttpUtils().doGet(DcHttp.SDK_LOG, new TreeMap<>(), 2, type2);
            waitFor(() -> type1.done && type2.done);
            assertEquals("m1", type1.message);
            assertEquals("m2", type2.message);
            // The failure callback gets the whole reply, so its state is readable there.
            assertEquals(0, type1.fail.getInt("state"));

            answer[0] = "{\"state\":1,\"data\":\"ok\"}"; // success, but no object or array to hand on: a failure
            new BaseHttpUtils().doGet(DcHttp.SDK_LOG, new TreeMap<>(), 2, bare);
            waitFor(() -> bare.done);
            assertEquals("ok", bare.fail.getString("data"));

            other.stop(0); // nothing listens there now: a transport error
            new BaseHttpUtils().doPost(DcHttp.SDK_LOG, new TreeMap<>(), 1, down);
            waitFor(() -> down.done);
            // Without a response the layer builds its own failure object with the ERRORNET state
            // and an error_msg field.
            assertEquals(DcHttpApi.ERRORNET, down.fail.getInt("state"));
            assertTrue(down.fail.has("error_msg"));
        } finally {
            other.stop(0);
            System.setProperty("lorvotra.server", server.url());
        }
    }
}
