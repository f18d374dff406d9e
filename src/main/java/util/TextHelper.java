/*
 * String helpers: append a topic code and suffix to a builder, or concatenate parts.
 */
package util;

public final class TextHelper {
    public static String appendTopicCode(StringBuilder builder, int topicCode, String suffix) {
        return builder.append(topicCode).append(suffix).toString();
    }

    public static String join(String... parts) {
        return String.join("", parts);
    }
}
