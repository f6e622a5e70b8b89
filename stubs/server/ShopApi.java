package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server replacement for the egg shop (the ecommerce part, AddressService): addresses, packed egg boxes, shipping a box
 * to an address (the box becomes an order), orders with their detail, the feed ledger and the province/city/district
 * data. State in memory per user, in user.data under "shop.*". Other parts of the server call the hooks
 * {@link #addPackedBox} (the hennery's "package 20 eggs") and {@link #feedLedger} (feed spent or earned).
 */
public final class ShopApi {

    private static final String ADDRESSES = "shop.addresses";
    private static final String PACKED = "shop.packed";
    private static final String ORDERS = "shop.orders";
    private static final String LEDGER = "shop.ledger";

    /** Province, city, then the city's districts. */
    private static final String[][] CITY_TABLE = {
            {"北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区"},
            {"上海市", "上海市", "黄浦区", "徐汇区", "浦东新区"},
            {"浙江省", "杭州市", "上城区", "西湖区", "滨江区"},
            {"浙江省", "宁波市", "海曙区", "鄞州区"},
            {"广东省", "广州市", "越秀区", "海珠区", "天河区"},
            {"广东省", "深圳市", "福田区", "南山区", "宝安区"},
    };

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private interface UserHandler {
        Object handle(Server.Request request, Users.User user);
    }

    private ShopApi() {
    }

    public static void register(Server s) {
        ImageApi.image(s, "egg_box", 200, 200, false);
        route(s, "app/ecommerce/address/lists", (r, u) -> page(r, list(u, ADDRESSES)));
        route(s, "app/ecommerce/address/add", (r, u) -> saveAddress(r, u, null));
        route(s, "app/ecommerce/address/edit", (r, u) -> saveAddress(r, u, find(list(u, ADDRESSES), r.param("id"))));
        route(s, "app/ecommerce/address/delete", ShopApi::deleteAddress);
        route(s, "app/ecommerce/packed/lists", (r, u) -> page(r, list(u, PACKED)));
        route(s, "app/ecommerce/packed/ship", ShopApi::ship);
        route(s, "app/ecommerce/order/lists", (r, u) -> page(r, list(u, ORDERS)));
        route(s, "app/ecommerce/order/detail", (r, u) -> {
            Map<String, Object> order = find(list(u, ORDERS), r.param("order_id"));
            return order == null ? Server.fail(-1, "订单不存在") : order;
        });
        route(s, "app/ecommerce/feed/details", (r, u) -> page(r, list(u, LEDGER)));
        s.route("app/ecommerce/address/city_data", r -> Server.ok(cities()));
    }

    private static void route(Server s, String path, UserHandler handler) {
        s.route(path, request -> {
            Users.User user = Users.of(request);
            if (user == null) {
                return Server.fail(-1, "用户不存在");
            }
            synchronized (user) {
                return handler.handle(request, user);
            }
        });
    }

    // ---- hooks for the other parts ---------------------------------------------------------------------

    /** A packed box of 20 eggs, shippable from "my eggs" (the hennery's "package 20 eggs" makes one). */
    public static Map<String, Object> addPackedBox(Users.User user) {
        Map<String, Object> box = new LinkedHashMap<>();
        box.put("id", String.valueOf(sNextId.getAndIncrement()));
        box.put("goods_name", "鸡蛋礼盒");
        box.put("goods_num", "20");
        box.put("goods_cover", Server.get().baseUrl() + "img/egg_box.png");
        box.put("flag_info", "可发货");
        box.put("create_time", time(System.currentTimeMillis()));
        synchronized (user) {
            list(user, PACKED).add(0, box);
        }
        return box;
    }

    /**
     * A line of the feed ledger: grams earned (positive) or spent (negative), now. type "1" is the sign-in (the app
     * shows its own icon for it); typeName says what it was ("签到", "喂食"...).
     */
    public static void feedLedger(Users.User user, String type, String typeName, int grams) {
        feedLedger(user, type, typeName, grams, System.currentTimeMillis() / 1000);
    }

    /** A line of the feed ledger at the given time (unix seconds). */
    public static void feedLedger(Users.User user, String type, String typeName, int grams, long atSeconds) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("feed_time_at", String.valueOf(atSeconds));
        line.put("type", type);
        line.put("type_name", typeName);
        line.put("num_str", (grams >= 0 ? "+" : "") + grams + "g");
        synchronized (user) {
            List<Map<String, Object>> ledger = list(user, LEDGER);
            int at = 0;
            while (at < ledger.size() && Long.parseLong((String) ledger.get(at).get("feed_time_at")) > atSeconds) {
                at++;
            }
            ledger.add(at, line); // newest first
        }
    }

    // ---- addresses ------------------------------------------------------------------------------------

    private static Object saveAddress(Server.Request r, Users.User user, Map<String, Object> address) {
        if (address == null && r.param("id") != null) {
            return Server.fail(-1, "地址不存在");
        }
        String[] fields = {"consignee", "mobile", "province_info", "city_info", "district_info", "address"};
        for (String field : fields) {
            if (r.param(field, "").trim().isEmpty()) {
                return Server.fail(-1, "请填写完整的收货地址");
            }
        }
        List<Map<String, Object>> addresses = list(user, ADDRESSES);
        if (address == null) {
            address = new LinkedHashMap<>();
            address.put("id", String.valueOf(sNextId.getAndIncrement()));
            addresses.add(address);
        }
        for (String field : fields) {
            address.put(field, r.param(field).trim());
        }
        boolean isDefault = "1".equals(r.param("is_default"));
        if (isDefault) {
            for (Map<String, Object> other : addresses) {
                other.put("is_default", "0");
            }
        }
        address.put("is_default", isDefault ? "1" : "0");
        return address;
    }

    private static Object deleteAddress(Server.Request r, Users.User user) {
        Map<String, Object> address = find(list(user, ADDRESSES), r.param("id"));
        if (address == null) {
            return Server.fail(-1, "地址不存在");
        }
        list(user, ADDRESSES).remove(address);
        return null;
    }

    /** The province/city/district data as the app's CityDataLoader reads it (CityPicker's beans). */
    private static List<Map<String, Object>> cities() {
        List<Map<String, Object>> provinces = new ArrayList<>();
        Map<String, Object> province = null;
        int id = 1;
        for (String[] row : CITY_TABLE) {
            if (province == null || !row[0].equals(province.get("name"))) {
                province = region(id++, row[0]);
                provinces.add(province);
            }
            Map<String, Object> city = region(id++, row[1]);
            for (int i = 2; i < row.length; i++) {
                children(city).add(region(id++, row[i]));
            }
            children(province).add(city);
        }
        return provinces;
    }

    private static Map<String, Object> region(int id, String name) {
        Map<String, Object> region = new LinkedHashMap<>();
        region.put("id", String.valueOf(id));
        region.put("name", name);
        return region;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> region) {
        return (List<Map<String, Object>>) region.computeIfAbsent("cityList", k -> new ArrayList<>());
    }

    // ---- boxes and orders -----------------------------------------------------------------------------

    /** Ships a packed box to one of the user's addresses: the box leaves the packed list and becomes an order. */
    private static Object ship(Server.Request r, Users.User user) {
        Map<String, Object> box = find(list(user, PACKED), r.param("box_id"));
        Map<String, Object> address = find(list(user, ADDRESSES), r.param("address_id"));
        if (box == null) {
            return Server.fail(-1, "礼盒不存在");
        }
        if (address == null) {
            return Server.fail(-1, "请选择收货地址");
        }
        list(user, PACKED).remove(box);
        long now = System.currentTimeMillis();
        String id = String.valueOf(sNextId.getAndIncrement());
        Map<String, Object> order = new LinkedHashMap<>(box);
        order.put("id", id);
        order.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
        order.put("flag_info", "已发货");
        order.put("create_time", time(now));
        order.put("rec_user", address.get("consignee"));
        order.put("rec_phone", address.get("mobile"));
        order.put("rec_addr", address.get("province_info") + " " + address.get("city_info") + " "
                + address.get("district_info") + " " + address.get("address"));
        order.put("true_pay", "0");
        order.put("postage", "0");
        order.put("logistics_no", "YT" + (now / 1000) + id);
        list(user, ORDERS).add(0, order);
        return order;
    }

    // ---- helpers --------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Users.User user, String key) {
        return (List<Map<String, Object>>) user.data.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String id) {
        for (Iterator<Map<String, Object>> it = items.iterator(); id != null && it.hasNext(); ) {
            Map<String, Object> item = it.next();
            if (id.equals(item.get("id"))) {
                return item;
            }
        }
        return null;
    }

    /** One page of a list (page from 1, num a page), in the paged envelope. */
    private static Object page(Server.Request r, List<Map<String, Object>> all) {
        int num = Math.max(1, r.intParam("num", 20));
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * num);
        int to = Math.min(all.size(), from + num);
        return Server.page(new ArrayList<>(all.subList(from, to)), page, Math.max(1, (all.size() + num - 1) / num));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
