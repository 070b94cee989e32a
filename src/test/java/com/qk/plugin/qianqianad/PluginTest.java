/*
 * Drives the ad plug-in through the SDK's PluginManager under Robolectric and checks the lines it
 * logs under fixed tags: call traces under Manager.TAG, reports to the ad SDK under PlugManager
 * and paid-status queries under Connect. setUp clears the static order store and the logged-in
 * user, so each test starts with no login and an empty store. Paid-status polling runs on
 * background threads, so tests take a snapshot of live threads before a call and join the new ones
 * before asserting. Orders marked with Connect.markPaid are expected to be reported and deleted;
 * orders that are not marked stay stored.
 */
package com.qk.plugin.qianqianad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yyxiaomi.entity.GameRoleInfo;
import com.yyxiaomi.entity.OrderInfo;
import com.yyxiaomi.entity.UserInfo;
import com.yyxiaomi.net.Connect;
import com.yyxiaomi.plugin.PluginManager;
import com.yyxiaomi.plugin.PluginNode;
import com.yyxiaomi.plugin.PluginStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Calls the plug-in at its nodes as the SDK does, through the SDK's PluginManager, which loads it
 * from the shipped config.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * Expected rendering of role() inside reports; it must match the values set in role() field
     * for field.
     */
    private static final String ROLE = "RoleInfo{gameRoleID='r1', gameRoleName='战士', serverID='s1', serverName='一区', gameRoleLevel='10', vipLevel='2'}";
    private Activity activity;
    private PluginManager pluginManager;

    @Before
    public void setUp() {
        // Resetting these statics keeps stored orders and the logged-in user from carrying over
        // between tests.
        OrderInfoDataBase.orderInfoDataBase = null;
        AfterLoginPlugin.uid = null;
        AfterLoginPlugin.userName = null;
        activity = Robolectric.setupActivity(Activity.class);
        pluginManager = PluginManager.getInstance();
    }

    /**
     * Collects only the message text of every line logged under tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("战士");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleLevel("10");
        role.setVipLevel("2");
        return role;
    }

    private static OrderInfo order(String cpOrderID) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderID);
        order.setGoodsID("g1");
        order.setGoodsName("金币");
        order.setAmount(6);
        return order;
    }

    /**
     * Sends an AFTER_LOGIN node call with the given status. The user's name is "name-" plus uid,
     * so u1 gives name-u1.
     */
    private void login(String uid, PluginStatus status) {
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setUserName("name-" + uid);
        pluginManager.callPlugin(PluginNode.AFTER_LOGIN, activity, status, user);
    }

    private static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Waits for the polling threads started since the given snapshot to end. */
    private static void joinNewThreads(Set<Thread> before) throws InterruptedException {
        for (Thread thread : threads()) {
            // Only threads with the default "Thread-" naming that appeared since the snapshot are
            // waited on, so other new threads are left alone. Each join waits at most ten seconds.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
    }

    /**
     * An empty list means the store no longer holds any row for that SDK order id, that is, it was
     * deleted.
     */
    private List<OrderInfoDataBase.DataBean> stored(String sdkOrderId) {
        return OrderInfoDataBase.getInstance(activity.getApplicationContext()).queryWithSdkOrderId(sdkOrderId);
    }

    @Test
    public void eachNodeReachesItsPlugin() {
        // The uid is preset directly because the only AFTER_LOGIN call below carries LOGIN_FAILED.
        AfterLoginPlugin.uid = "u0";
        pluginManager.callPlugin(PluginNode.AFTER_INIT, activity);
        pluginManager.callPlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED);
        pluginManager.callPlugin(PluginNode.SET_GAME_ROLE, activity, role(), true);
        pluginManager.callPlugin(PluginNode.BEFORE_EXIT, activity);
        // Called with no activity and no arguments, unlike the pay tests below, yet its call line
        // is still expected.
        pluginManager.callPlugin(PluginNode.BEFOER_CHANNEL_PAY);
        List<String> calls = new ArrayList<>();
        for (String message : logs(Manager.TAG)) {
            // Only lines that start with "call " and contain no ", " are kept, which leaves
            // exactly one expected entry per node, in call order.
            if (message.startsWith("call ") && !message.contains(", ")) {
                calls.add(message);
            }
        }
        assertEquals(List.of("call AfterInitPlugin", "call AfterLoginPlugin1", "call SetGameRolePlugin", "call ExitPlugin", "call OnPayPlugin"), calls);
    }

    @Test
    public void afterInitReportsConfigToAdSdk() {
        pluginManager.callPlugin(PluginNode.AFTER_INIT, activity);
        assertSame(activity, AfterInitPlugin.mActivity);
        // Exactly one report, and nothing else under that tag, is expected from init.
        assertEquals(List.of("init YOUR_PRODUCT_CODE 24"), logs("PlugManager"));
    }

    @Test
    public void loginSuccessKeepsUserAndOtherStatusLeavesIt() {
        // A later failed login must not overwrite the stored user, and only the successful login
        // is reported.
        login("u1", PluginStatus.LOGIN_SUCCESS);
        login("u2", PluginStatus.LOGIN_FAILED);
        assertEquals("u1", AfterLoginPlugin.getUid());
        assertEquals("name-u1", AfterLoginPlugin.getUserName());
        assertEquals(List.of("login u1 name-u1"), logs("PlugManager"));
    }

    @Test
    public void setGameRoleWaitsForLoginThenPollsStoredOrdersAndReportsRole() throws Exception {
        // A paid order is stored under uid u0 before any login, so the role call has something to
        // poll.
        OrderInfoDataBase.getInstance(activity.getApplicationContext())
                .addInfo(new OrderInfoDataBase.DataBean(order("cp-r"), "sdk-role", "u0", "name-u0"));
        Connect.getInstance().markPaid("sdk-role");

        // Three seconds of main-looper time with no login must produce no report, because the role
        // call waits for a user instead of reporting without one.
        pluginManager.callPlugin(PluginNode.SET_GAME_ROLE, activity, role(), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of(), logs("PlugManager"));

        // The snapshot is taken after login but before the looper runs, so the polling thread
        // started by the released role call counts as new and gets joined.
        login("u1", PluginStatus.LOGIN_SUCCESS);
        Set<Thread> before = threads();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        joinNewThreads(before);

        List<String> reports = logs("PlugManager");
        assertTrue(reports.contains("setGameRoleInfo u1 name-u1 " + ROLE));
        // The stored order is reported with the new login, u1, rather than the u0 it was stored
        // with, and is then deleted.
        assertTrue(reports.contains("pay sdk-role cp-r u1 name-u1 " + ROLE + " g1 金币 6.0 CNY"));
        assertEquals(0, stored("sdk-role").size());
    }

    @Test
    public void paidOrderIsReportedInCnyAndDeleted() throws Exception {
        login("u1", PluginStatus.LOGIN_SUCCESS);
        Connect.getInstance().markPaid("sdk-paid");
        Set<Thread> before = threads();
        // Pay node arguments in order: activity, a null slot, the order, the role, then the SDK
        // order id.
        pluginManager.callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, null, order("cp-1"), role(), "sdk-paid");
        joinNewThreads(before);

        // One status query is expected per order, keyed by order_no.
        assertTrue(logs("Connect").contains("/v2/users/checkpaystatus {order_no=sdk-paid}"));
        // An amount of 6 set through setAmount is expected in the report as 6.0 with currency CNY.
        assertTrue(logs("PlugManager").contains("pay sdk-paid cp-1 u1 name-u1 " + ROLE + " g1 金币 6.0 CNY"));
        assertEquals(0, stored("sdk-paid").size());
    }

    @Test
    public void unpaidOrderStaysStoredAndUnreportedAfterFirstPoll() throws Exception {
        login("u1", PluginStatus.LOGIN_SUCCESS);
        pluginManager.callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, null, order("cp-2"), role(), "sdk-unpaid");
        // Threads are not joined here because polling of an unpaid order may continue. Instead the
        // test waits up to 200 × 50 ms, ten seconds, for the first query to appear.
        for (int i = 0; i < 200 && logs("Connect").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("/v2/users/checkpaystatus {order_no=sdk-unpaid}"), logs("Connect"));
        // Only the login report exists: an unpaid answer produces no pay report, and the order
        // stays stored.
        assertEquals(List.of("login u1 name-u1"), logs("PlugManager"));
        assertEquals("cp-2", stored("sdk-unpaid").get(0).getCpOrderID());
    }

    @Test
    public void orderStoreAddsQueriesAndDeletes() {
        OrderInfoDataBase store = OrderInfoDataBase.getInstance(activity.getApplicationContext());
        store.addInfo(new OrderInfoDataBase.DataBean(order("cp-a"), "sdk-a", "u1", "n1"));
        // Two rows share sdk-a, so a query by SDK order id returns every match and deleteData
        // removes both of them.
        store.addInfo(new OrderInfoDataBase.DataBean(order("cp-a2"), "sdk-a", "u1", "n1"));
        store.addInfo(new OrderInfoDataBase.DataBean(order("cp-b"), "sdk-b", "u1", "n1"));
        // addInfo accepts a null uid and name, yet query() returns three of the four rows, so a
        // row without a uid is left out of it.
        store.addInfo(new OrderInfoDataBase.DataBean(order("cp-c"), "sdk-c", null, null));

        assertEquals(3, store.query().size());
        List<OrderInfoDataBase.DataBean> a = store.queryWithSdkOrderId("sdk-a");
        assertEquals(2, a.size());
        OrderInfo restored = a.get(0).getOrderInfo();
        assertEquals("cp-a", restored.getCpOrderID());
        assertEquals("g1", restored.getGoodsID());
        assertEquals("金币", restored.getGoodsName());
        // The OrderInfo survives storage field by field; the amount is compared as a double with
        // zero tolerance.
        assertEquals(6.0, restored.getAmount(), 0);
        assertEquals("u1", a.get(0).getUid());

        store.deleteData("sdk-a");
        assertEquals(0, store.queryWithSdkOrderId("sdk-a").size());
        // After the delete, sdk-b is the only row that query() returns, and sdk-c still stays out
        // of it.
        assertEquals("sdk-b", store.query().get(0).getSdkOrderId());
        assertEquals(1, store.query().size());
    }

    @Test
    public void ordersStoredFromTwoThreadsAreAllKept() throws Exception {
        OrderInfoDataBase store = OrderInfoDataBase.getInstance(activity.getApplicationContext());
        List<Thread> payments = new ArrayList<>();
        for (String payer : List.of("a", "b")) {
            // Two threads each add 100 rows with distinct ids, sdk-a0 to sdk-a99 and sdk-b0 to
            // sdk-b99. A total of 200 rows afterwards shows that no insert was lost to concurrent
            // writes.
            payments.add(new Thread(() -> {
                for (int i = 0; i < 100; i++) {
                    store.addInfo(new OrderInfoDataBase.DataBean(order("cp"), "sdk-" + payer + i, "u1", "n1"));
                }
            }));
        }
        for (Thread payment : payments) {
            payment.start();
        }
        for (Thread payment : payments) {
            payment.join();
        }
        assertEquals(200, store.query().size());
    }

    @Test
    public void beforeExitReportsExitToAdSdk() {
        pluginManager.callPlugin(PluginNode.BEFORE_EXIT, activity);
        // Exit is expected to produce exactly one report and nothing else.
        assertEquals(List.of("exit"), logs("PlugManager"));
    }
}
