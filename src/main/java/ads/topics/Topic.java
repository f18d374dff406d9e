/*
 * Immutable value holding a topic code together with its taxonomy and model versions; two topics
 * are equal only when all three fields match, and hashCode mixes the same three fields.
 */
package ads.topics;

import util.TextHelper;

public final class Topic {
    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicCode;

    public Topic(final int topicCode, final long taxonomyVersion, final long modelVersion) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Topic)) return false;
        if (taxonomyVersion != ((Topic) o).taxonomyVersion) return false;
        if (modelVersion != ((Topic) o).modelVersion) return false;
        return topicCode == ((Topic) o).topicCode;
    }

    @Override
    public int hashCode() {
        // Each 64-bit version is folded into 32 bits by XORing its high and low halves, then the
        // parts are combined with 31; for example versions 2 and 5 with code 10 give
        // (2*31+5)*31+10 = 2087.
        int hashCode = (int) (taxonomyVersion ^ (taxonomyVersion >>> 32));
        hashCode = hashCode * 31 + (int) (modelVersion ^ (modelVersion >>> 32));

        return hashCode * 31 + topicCode;
    }

    @Override
    public String toString() {
        return "Topic { " + TextHelper.appendTopicCode(new StringBuilder("TaxonomyVersion=").append(taxonomyVersion).append(", ModelVersion=").append(modelVersion).append(", TopicCode="), topicCode, " }");
    }
}
