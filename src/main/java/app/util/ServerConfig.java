package app.util;

/**
 * One setting points every server host at one machine: system property truer.server = HOST:HTTP_PORT:IM_PORT
 * (API, res and docs under http://HOST:HTTP_PORT/api|res|docs/, OSS at that host and port, chat at IM_PORT).
 * Without it every host stays the code's own.
 */
public final class ServerConfig {
    private static final String[][] PREFIXES = {{"https://api.example/api/", "/api/"}, {"https://api.app.example/api/", "/api/"},
            {"http://res.example/", "/res/"}, {"http://docs.example/", "/docs/"}};

    private static String[] setting() {
        String[] parts = System.getProperty("truer.server", "").split(":");
        return parts.length == 3 ? parts : null;
    }

    public static String url(String url) {
        String[] s = setting();
        if (s != null && url != null) {
            for (String[] p : PREFIXES) {
                if (url.startsWith(p[0])) {
                    return "http://" + s[0] + ":" + s[1] + p[1] + url.substring(p[0].length());
                }
            }
        }
        return url;
    }

    public static String ossEndpoint(String endpoint) {
        String[] s = setting();
        return s == null ? endpoint : "http://" + s[0] + ":" + s[1];
    }

    public static String imHost(String host) {
        String[] s = setting();
        return s == null ? host : s[0];
    }

    public static int imPort(int port) {
        String[] s = setting();
        return s == null ? port : Integer.parseInt(s[2]);
    }
}
