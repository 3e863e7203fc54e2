/*
 * Holds the intent action strings and the notification id shared by the screens and the guidance
 * service. The service matches an intent's action against these strings with equals, so sender and
 * receiver must use the same constant.
 */
package by.garvavik.minilocator2;

public class Constants
{
    public interface ACTION {
        public static String MAIN_ACTION = "by.garvavik.minilocator2.action.main";
        public static String MAIN_ACTION_NOVOICE = "by.garvavik.minilocator2.action.mainnovoice";
        public static String PREV_ACTION = "by.garvavik.minilocator2.action.prev";
        public static String PLAY_ACTION = "by.garvavik.minilocator2.action.play";
        public static String NEXT_ACTION = "by.garvavik.minilocator2.action.next";
        public static String STARTFOREGROUND_ACTION = "by.garvavik.minilocator2e.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "by.garvavik.minilocator2.action.stopforeground";

    }

    public interface NOTIFICATION_ID {
        /**
         * Id passed to startForeground on every update, so each update replaces one notification.
         */
        public static int FOREGROUND_SERVICE = 103;
    }
}
