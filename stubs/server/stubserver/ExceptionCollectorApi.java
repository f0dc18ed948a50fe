package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the exception collector. It takes the form body that
 * com.duowan.supersdk.excpreport.upload.ReportInfo builds, checks its sign and keeps each
 * well-signed report in {@link #reports}; a wrong sign gets status 400.
 */
public class ExceptionCollectorApi {

    static final String SIGN_SALT = "<SIGN_SALT>";

    /** The reports received with a right sign, in order. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    ExceptionCollectorApi(StubServer server) {
        server.on("/exception/report", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Call call) throws Exception {
                String sign = LoginCheckApi.md5("pid=" + call.param("pid") + "code=" + call.param("code")
                        + "repTime=" + call.param("repTime") + SIGN_SALT);
                if (!sign.equals(call.param("sign"))) {
                    call.status = 400;
                    return "{\"status\":400,\"message\":\"sign error\"}";
                }
                reports.add(call.params);
                return "{\"status\":200}";
            }
        });
    }
}
