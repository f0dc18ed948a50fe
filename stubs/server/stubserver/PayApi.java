package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pay server (paths /order/...), a billing service that is not rebuilt: it gives
 * the pay channels (1 Alipay, 5 WeChat Pay), takes an order of a user by the session id of a
 * login and keeps it unpaid (state 2). Only a test's own call to markPaid makes an order paid
 * (state 100); an order it does not know is failed (-1). The pay URL hands the order to the
 * WeChat app.
 */
public class PayApi implements StubServer.Endpoint {
    /** One order: the game's order it pays and its state. */
    private static class Order {
        String payOrderId;
        String sdkOrderId;
        int state = 2;
    }

    private static final Map<String, Order> orders = new HashMap<>();
    private static long lastOrderId = 20000;
    private static boolean failChannels;
    private static boolean failOrderState;

    PayApi(StubServer server) {
        for (String path : new String[]{"payChannels", "submit", "orderState"}) {
            server.on("/order/" + path + ".do", this);
        }
    }

    /** Test hook: the next pay channel fetch fails. */
    public static synchronized void failNextChannelFetch() {
        failChannels = true;
    }

    /** Test hook: the next order-state query fails. */
    public static synchronized void failNextOrderState() {
        failOrderState = true;
    }

    /** Test hook: the orders made for the game's order sdkOrderId are paid; false when there is none. */
    public static synchronized boolean markPaid(String sdkOrderId) {
        boolean found = false;
        for (Order order : orders.values()) {
            if (order.sdkOrderId.equals(sdkOrderId)) {
                order.state = 100;
                found = true;
            }
        }
        return found;
    }

    @Override
    public Object handle(StubServer.Call call) {
        return answer(call);
    }

    private static synchronized Object answer(StubServer.Call call) {
        switch (call.path) {
            case "/order/payChannels.do":
                if (failChannels) {
                    failChannels = false;
                    return AccountApi.error(500, "server busy");
                }
                List<Map<String, Object>> channels = new ArrayList<>();
                channels.add(channel(1, "支付宝"));
                channels.add(channel(5, "微信支付"));
                return AccountApi.ok(channels);
            case "/order/submit.do":
                Long owner = UnionLoginApi.sidOwner(call.param("sid"));
                if (owner == null || !String.valueOf(owner).equals(call.param("uid"))) {
                    return AccountApi.error(-604, "登录凭证已失效，请重新登录");
                }
                if (call.param("sdkOrderId") == null) {
                    return AccountApi.error(-610, "订单信息不全");
                }
                if (!"1".equals(call.param("payChannelId")) && !"5".equals(call.param("payChannelId"))) {
                    return AccountApi.error(-610, "不支持的支付方式");
                }
                Order order = new Order();
                order.payOrderId = String.valueOf(++lastOrderId);
                order.sdkOrderId = call.param("sdkOrderId");
                orders.put(order.payOrderId, order);
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("depositResult", 2);
                res.put("payOrderId", order.payOrderId);
                res.put("payUrl", "weixin://wap/pay?prepayid=" + order.payOrderId);
                return AccountApi.ok(res);
            default: // orderState
                if (failOrderState) {
                    failOrderState = false;
                    return AccountApi.error(500, "server busy");
                }
                Order known = orders.get(call.param("payOrderId"));
                return AccountApi.ok(known == null ? -1 : known.state);
        }
    }

    private static Map<String, Object> channel(int id, String name) {
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("payChannelId", id);
        channel.put("payChannelname", name);
        return channel;
    }
}
