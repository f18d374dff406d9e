/*
 * Obtains the TopicsManager system service from the context for its superclass and overrides
 * toGetTopicsRequest so that a TopicsRequest becomes a platform GetTopicsRequest carrying both the
 * SDK name and the record-observation flag.
 */
package ads.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class RequestTopicsApi extends TopicsApi {

    public RequestTopicsApi(Context context) {
        super(context.getSystemService(TopicsManager.class));

    }

    @Override
    public final GetTopicsRequest toGetTopicsRequest(TopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        final GetTopicsRequest builder = new GetTopicsRequest
                .Builder()
                .setAdsSdkName(request.adsSdkName)
                .setShouldRecordObservation(request.shouldRecordObservation)
                .build();
        // Kotlin-style non-null assertion on the built request; it throws if build() returned
        // null.
        Intrinsics.checkNotNullExpressionValue(builder, "Builder()\n            .s…ion)\n            .build()");
        return builder;
    }
}
