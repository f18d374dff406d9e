/*
 * Wraps a list of topics whose equality ignores order: two lists are equal when they have the same
 * size and the same set of distinct topics.
 */
package ads.topics;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TopicList {

    public final List<Topic> topics;

    public TopicList(List<Topic> topics) {
        Intrinsics.checkNotNullParameter(topics, "topics");
        this.topics = topics;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicList)) return false;
        if (topics.size() != ((TopicList) o).topics.size()) return false;
        // Because duplicates collapse in the sets, [a, a, b] and [a, b, b] compare equal, while
        // [a, b] and [a, a, b] fail the size check first.
        return Intrinsics.areEqual(new HashSet<>(topics), new HashSet<>(((TopicList) o).topics));
    }

    @Override
    public int hashCode() {
        // Order-free like equals, so equal lists hash alike.
        return Objects.hash(new HashSet<>(topics));
    }

    @Override
    public String toString() {
        return "Topics=" + topics;
    }
}
