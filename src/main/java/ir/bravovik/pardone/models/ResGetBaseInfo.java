package ir.bravovik.pardone.models;

/**
 * Base info: the newest version, its update text and link, and the device's stored push token.
 */
public class ResGetBaseInfo {

    /**
     * Null when the response has no details object. Callers get it without any check.
     */
    private Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {

        /**
         * Version code as text; compared with the installed version code.
         */
        private String version;

        private String version_show;

        private String text;

        private String link;

        /**
         * The push token the server last stored for this device. A different current token is sent
         * once, and later launches then find it equal.
         */
        private String token;

        public String getVersion() {
            return version;
        }

        public String getVersion_show() {
            return version_show;
        }

        public String getText() {
            return text;
        }

        public String getLink() {
            return link;
        }

        public String getToken() {
            return token;
        }
    }
}
