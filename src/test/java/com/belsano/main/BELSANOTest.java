/*
 * Exercises the public BELSANO entry points end to end against StubServer and the logging SDK
 * stubs. It covers init results and failures, a login queued before init, logout and account
 * switching, role reports, each pay reply, statistics and lifecycle forwarding, ad records and
 * exit. Results are read from the codes and results lists that SdkTestBase's listener fills, where
 * the codes asserted here include 100, 101, 200, 300, 301, 400 and 500. Calls into third-party
 * SDKs are checked through the ShadowLog lines under each stub's tag.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsano.helper.EventType;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBServerRoleSubmitTypes;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BELSANOTest extends SdkTestBase {
    @Test
    public void initReportsPfidAndASecondInitAnswersAtOnce() throws Exception {
        init();
        // The first result, from init, carries the pfid of ConstNB.PFID.
        assertEquals(ConstNB.PFID, results.get(0).get("pfid"));
        List<Integer> second = new ArrayList<>();
        // Checked without await: a second init must answer 100 during the call itself.
        BELSANO.getInstance().init(activity, (code, result) -> second.add(code));
        assertEquals(List.of(100), second);
    }

    @Test
    public void initFailsWhenTheServerRefusesOrIsDown() throws Exception {
        // A path that StubServer does not serve makes init fail with 101.
        ConstNB.HOST = host + "/missing";
        BELSANO.getInstance().init(activity, listener);
        await(() -> codes.size() == 1);
        // The socket is closed when the try block ends, so the second init targets a port that
        // nothing in the test listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            ConstNB.HOST = "http://127.0.0.1:" + socket.getLocalPort();
        }
        BELSANO.getInstance().init(activity, listener);
        await(() -> codes.size() == 2);
        assertEquals(List.of(101, 101), codes);
        // After two failed inits, NB must not report init as ended.
        assertFalse(NB.getInstance().isInitEnd());
    }

    @Test
    public void loginBeforeInitRunsAfterInitThenLogoutAndSwitch() throws Exception {
        device("13800000001");
        BELSANO.getInstance().markAgreementAsAccepted(activity);
        // A login called before init must wait and run once init has finished.
        BELSANO.getInstance().login();
        init();
        await(() -> codes.contains(200));
        Map<String, String> login = results.get(codes.indexOf(200));
        // pfUid starts with "nb", and pfToken equals the token NB holds.
        assertTrue(login.get("pfUid").startsWith("nb"));
        assertEquals(NB.getInstance().getNBToken(), login.get("pfToken"));

        // Logging in again while already logged in only toasts nb_toast_logined and repeats the
        // last result.
        BELSANO.getInstance().login();
        assertEquals(string("nb_toast_logined"), ShadowToast.getTextOfLatestToast());
        assertEquals(login, results.get(results.size() - 1));

        // Switching reports 400 with the old login map and leaves NB logged out; a fresh one-tap
        // login then reports 200.
        BELSANO.getInstance().switchAccount();
        assertEquals(400, (int) codes.get(codes.size() - 1));
        assertEquals(login, results.get(results.size() - 1));
        assertFalse(NB.getInstance().isLogined());
        await(() -> codes.get(codes.size() - 1) == 200);
    }

    @Test
    public void roleDataIsKeptReportedAndForgottenOnLogout() throws Exception {
        login("13800000002");
        // CREATE_ROLE data is kept in NB at once and sent to /sdk/role with server_name and the pf
        // uid.
        BELSANO.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.CREATE_ROLE, Map.of("serverId", "1",
                "serverName", "一服", "roleId", "r1", "roleName", "英雄", "roleLevel", "7", "roleCreateTime", "1700000000"));
        assertEquals("英雄", NB.getInstance().getRoleName());
        await(() -> server.requests.get("/sdk/role") != null);
        Map<String, String> sent = server.requests.get("/sdk/role");
        assertEquals("一服", sent.get("server_name"));
        assertEquals(NB.getInstance().getPFUid(), sent.get("uid"));
        // Logout clears the kept role data, so the role level reads "".
        BELSANO.getInstance().logout();
        assertEquals("", NB.getInstance().getRoleLevel());
    }

    @Test
    public void payAnswersEveryServerCode() throws Exception {
        NBPayInfo info = new NBPayInfo();
        // nanoTime makes the cp order id unique per run, since the static StubServer keeps paid
        // orders between tests.
        info.setCpOrderId("cp-" + System.nanoTime());
        info.setGoodsId("g1");
        info.setGoodsName("钻石");
        info.setOrderAmount(600);
        init();
        // Not logged in yet, so pay only toasts nb_toast_login.
        BELSANO.getInstance().pay(info);
        assertEquals(string("nb_toast_login"), ShadowToast.getTextOfLatestToast());

        login("13800000003");
        // 302: the channel's billing stand-in answers unpaid
        BELSANO.getInstance().pay(info);
        // After the repeated call, the latest toast must be nb_toast_paying.
        BELSANO.getInstance().pay(info);
        assertEquals(string("nb_toast_paying"), ShadowToast.getTextOfLatestToast());
        // The unpaid reply reaches the game as 301, together with its cp order id.
        await(() -> codes.contains(301));
        assertEquals(info.getCpOrderId(), results.get(codes.indexOf(301)).get("cpOrderId"));

        // The order id the SDK sent to /passport/pay is marked paid, and Passport.pay is then
        // called directly to get 300.
        String sdkOrderId = server.requests.get("/passport/pay").get("order_id");
        server.markPaid(sdkOrderId);
        Passport.getInstance().pay(sdkOrderId, info.getCpOrderId(), "g1");
        await(() -> codes.contains(300));
        // 304: the cp order is paid already
        codes.clear();
        // The same cp order now ends in 300, and TurboAgent logs the amount 600 as 6.0, a
        // hundredth of it.
        BELSANO.getInstance().pay(info);
        await(() -> codes.contains(300));
        assertTrue(ShadowLog.getLogsForTag("TurboAgent").stream().anyMatch(l -> l.msg.equals("pay 6.0")));
        // 303: refused order
        info.setOrderAmount(0);
        BELSANO.getInstance().pay(info);
        await(() -> codes.contains(301));
        assertEquals(string("nb_toast_pay_order_failed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsAndLifecycleReachTheStandIns() throws Exception {
        login("13800000004");
        BELSANO.getInstance().submitServerAndRole(Map.of("serverId", "1", "serverName", "一服", "roleId", "r1",
                "roleName", "英雄", "roleLevel", "9", "roleCreateTime", "1700000000"));
        // Lifecycle calls must reach the stubs and NB, as checked through their log lines below.
        BELSANO.getInstance().onPause();
        BELSANO.getInstance().onResume();
        assertLogs("AppLog", "setEncryptAndCompress true", "init 200001 belsano", "register cm true");
        assertLogs("GDTAction", "login cm_login true", "createRole 一服", "updateLevel 9", "action START_APP");
        assertLogs("TurboAgent", "register", "createRole 英雄", "upgradeRole 9", "pagePause", "pageResume");
        assertLogs("NB", "onPause", "onResume");
    }

    /**
     * Each message must appear among the tag's lines; order and extra lines don't matter.
     */
    private static void assertLogs(String tag, String... messages) {
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(l -> logged.add(l.msg));
        for (String message : messages) assertTrue(tag + ": " + message, logged.contains(message));
    }

    @Test
    public void exitAndAdRecord() throws Exception {
        login("13800000005");
        // AD_REWARD is sent to /sdk/ad as type reward, along with the rid.
        BELSANO.getInstance().adRecord(EventType.AD_REWARD, "rid-1", "12.5");
        await(() -> server.requests.get("/sdk/ad") != null);
        assertEquals("reward", server.requests.get("/sdk/ad").get("type"));
        assertEquals("rid-1", server.requests.get("/sdk/ad").get("rid"));
        // exit reports 500, and isExitGame stays false afterwards.
        BELSANO.getInstance().exit();
        assertEquals(500, (int) codes.get(codes.size() - 1));
        assertFalse(BELSANO.getInstance().isExitGame());
    }
}
