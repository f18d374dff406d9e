/*
 * Immutable pair of an SDK name, which may not be null, and a flag, compared by both fields;
 * toString labels it as a GetTopicsRequest.
 */
package ads.topics;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parameters for a topics request.
 */
public final class TopicsRequest {

    public final String adsSdkName;

    public final boolean shouldRecordObservation;

    public TopicsRequest(String adsSdkName, boolean shouldRecordObservation) {
        Intrinsics.checkNotNullParameter(adsSdkName, "adsSdkName");
        this.adsSdkName = adsSdkName;
        this.shouldRecordObservation = shouldRecordObservation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicsRequest)) return false;
        String adsSdkName = ((TopicsRequest) o).adsSdkName;
        return Intrinsics.areEqual(this.adsSdkName, adsSdkName) && this.shouldRecordObservation == ((TopicsRequest) o).shouldRecordObservation;
    }

    @Override
    public int hashCode() {
        // 31 times the name hash plus Boolean.hashCode of the flag (1231 for true, 1237 for
        // false); for the name "ab", 3105*31 + 1231 = 97486 when the flag is true.
        return this.adsSdkName.hashCode() * 31 + (this.shouldRecordObservation ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "GetTopicsRequest: adsSdkName=" + this.adsSdkName + ", " + "shouldRecordObservation=" + this.shouldRecordObservation;
    }
}
