package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the SDK server's notices (/notice/list.do): the notices each game publishes for one
 * of its servers, kept in memory. A game that has published nothing is unknown and answers -609.
 */
public class NoticeListApi implements StubServer.Endpoint {
    private static final Map<String, List<Map<String, Object>>> notices = new HashMap<>();

    NoticeListApi(StubServer server) {
        server.on("/notice/list.do", this);
    }

    /** Test hook: game appId publishes a notice for its server serverId. */
    public static synchronized void publish(String appId, String serverId, String title, String content, String startTime) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("title", title);
        notice.put("content", content);
        notice.put("startTime", startTime);
        notice.put("serverId", serverId);
        if (!notices.containsKey(appId)) {
            notices.put(appId, new ArrayList<Map<String, Object>>());
        }
        notices.get(appId).add(notice);
    }

    @Override
    public Object handle(StubServer.Call call) {
        return answer(call.param("appId"), call.param("serverId"));
    }

    private static synchronized Object answer(String appId, String serverId) {
        List<Map<String, Object>> published = notices.get(appId);
        if (published == null) {
            return AccountApi.error(-609, "游戏不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> notice : published) {
            if (Objects.equals(serverId, notice.get("serverId"))) {
                list.add(notice);
            }
        }
        return AccountApi.ok(list);
    }
}
