/*
 * Tests the egg shop through its screens: the address form and list, shipping a packed box as an
 * order, the order detail with copying of its number, and the feed ledger grouped by day. The
 * helpers chain navigation, and addAddress fills the form, picking the region through three
 * levels. Most checks search the text dump from p.screen(), where each view is a "[id] \"text\""
 * line, so adjacent lines prove that values belong to the same list item.
 */
package com.renmelio.raisechicken.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.ecommerce.activity.BuildAddressActivity;
import com.renmelio.ecommerce.activity.MyAddressManagementActivity;
import com.renmelio.ecommerce.activity.MyEggActivity;
import com.renmelio.ecommerce.activity.OrderDetailActivity;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;

import server.Server;
import server.ShopApi;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The egg shop (issue 9): addresses, shipping a packed box as an order, the feed ledger. */
@RunWith(ProgramRunner.class)
public class ShopTest {

    /** A new device user on the main screen (past the logo's time). */
    private static Program main() {
        // Same start as PersonCenterTest.main: past the permission dialog and the logo's three
        // seconds.
        return Program.start().click("permission_agree").waitFor(3000);
    }

    /** The personal centre, the tab "我的" of the main screen. */
    private static Program personalCentre(Program p) {
        return p.click("wo_de").waitFor(500);
    }

    /** The address list of the personal centre (manage mode). */
    private static Program addresses() {
        return personalCentre(main()).click("address_layout");
    }

    /** Adds an address in Guangzhou, Tianhe, through the form. */
    private static void addAddress(Program p, String name, String mobile) {
        p.click("add_container").type("consignee", name).type("mobile", mobile);
        // The region picker has three levels; entries 4, 1 and 3 yield the province, city and
        // district that the checks expect.
        p.click("region").click("region_name#4").click("region_name#1").click("region_name#3");
        p.type("address", "体育西路 1 号").click("save");
        // A successful save returns to the list; a refused form would leave the form on top.
        assertEquals(MyAddressManagementActivity.class, p.top().getClass());
    }

    @Test
    public void addressIsAddedEditedMadeDefaultAndDeleted() {
        Program p = addresses();
        addAddress(p, "张三", "13800000001");
        addAddress(p, "李四", "13800000002");
        String list = p.screen();
        // The first address added becomes the default; the newline and indent tie name, tel and
        // the default tag to one item, while the second item shows its address in that place.
        assertTrue(list, list.contains("[name] \"张三\"\n  [tel] \"13800000001\"\n  [is_default_addr] \"默认\""));
        assertTrue(list, list.contains("[name] \"李四\"\n  [tel] \"13800000002\"\n  [address]"));

        // "edit#2" opens the second item; ticking is_default moves the default from the first
        // address to it.
        p.click("edit#2").type("address", "天河路 2 号").click("is_default").click("save");
        list = p.screen();
        assertTrue(list, list.contains("[name] \"张三\"\n  [tel] \"13800000001\"\n  [address]"));
        assertTrue(list, list.contains("[name] \"李四\"\n  [tel] \"13800000002\"\n  [is_default_addr] \"默认\""));
        assertTrue(list, list.contains("广东省 广州市 天河区 天河路 2 号"));

        // Clicking the first item and then delete removes the first address only.
        p.click("address_item#1").click("delete");
        list = p.screen();
        assertFalse(list, list.contains("张三"));
        assertTrue(list, list.contains("李四"));
    }

    @Test
    public void emptyAddressFormIsRefused() {
        Program p = addresses();
        p.click("add_container").screen();
        // Taken before the save so that assertSame shows no new add request was sent; if none was
        // ever sent both sides are null and the check still holds.
        Server.Request lastAdd = p.server().lastRequest("app/ecommerce/address/add"); // of earlier tests
        p.click("save");
        assertTrue(p.top() instanceof BuildAddressActivity);
        assertTrue(p.screen().contains("toast: 请填写收货人"));
        assertSame(lastAdd, p.server().lastRequest("app/ecommerce/address/add"));
    }

    @Test
    public void packedBoxIsShippedToPickedAddressAndOpensAsOrder() {
        Program p = main();
        ShopApi.addPackedBox(Users.get(UserUtils.getUserId())); // the hennery's "package 20 eggs"
        personalCentre(p).click("eeg_has_package");
        assertTrue(p.screen().contains("[flag_info] \"可发货\""));

        // With no address yet, ship opens address management, where one is added and then clicked
        // to choose it.
        p.click("ship");
        assertTrue(p.top() instanceof MyAddressManagementActivity);
        addAddress(p, "王五", "13800000003");
        // Choosing an address ships the box and returns to MyEggActivity with a success toast.
        p.click("address_item#1");
        assertTrue(p.top() instanceof MyEggActivity);
        String eggs = p.screen();
        assertTrue(eggs, eggs.contains("toast: 发货成功"));
        assertFalse(eggs, eggs.contains("[flag_info] \"可发货\""));

        ((ViewGroup) p.view("dynamic_pager_indicator")).getChildAt(1).performClick(); // the tab "已领取"
        // settle lets the switched tab load its orders before order_item#1 is clicked.
        p.settle();
        p.click("order_item#1");
        assertTrue(p.top() instanceof OrderDetailActivity);
        String detail = p.screen();
        assertTrue(detail, detail.contains("[status] \"已发货\""));
        assertTrue(detail, detail.contains("[addr] \"广东省 广州市 天河区 体育西路 1 号\""));
        assertTrue(detail, detail.contains("[carriage_fee] \"包邮\""));
        // Only the prefix is matched, since the tracking number after "YT" varies.
        assertTrue(detail, detail.contains("[payment_create_time] \"物流单号:YT"));

        p.click("copy_order_sn");
        // The label prefix is stripped so that the copied clip matches the bare order number.
        String orderNo = ((TextView) p.view("order_sn")).getText().toString().replace("订单单号:", "");
        ClipboardManager clipboard = (ClipboardManager) p.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(orderNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ledgerListsFeedSpentAndEarnedByDay() {
        Program p = main();
        Users.User user = Users.get(UserUtils.getUserId());
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DATE, -1);
        // Noon of the previous day keeps the entry inside yesterday whatever time the test runs.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        ShopApi.feedLedger(user, "1", "签到", 50, noon.getTimeInMillis() / 1000);
        // With no time argument the entry is dated now, so it falls under today.
        ShopApi.feedLedger(user, "2", "喂食", -60);
        personalCentre(p).click("my_feed");

        String s = p.screen();
        int today = s.indexOf("[date] \"今天\"");
        // The newest day comes first: today's header, then today's spending, then yesterday's
        // header.
        assertTrue(s, today >= 0 && today < s.indexOf("[desc] \"喂食 -60g\"") && s.indexOf("喂食 -60g") < s.indexOf("[date] \"昨天\""));
        ((RecyclerView) p.view("recycle_view")).scrollToPosition(3);
        s = p.waitFor(100).screen();
        int yesterday = s.indexOf("[date] \"昨天\"");
        assertTrue(s, yesterday >= 0 && yesterday < s.indexOf("[desc] \"签到 +50g\""));
    }
}
