// Stand-in for the Kingdee Cosmic platform: multi-language texts; here the text given, with its arguments formatted in.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return String.format(text, args);
    }
}
