/*
 * Passes the TopicsManager system service obtained from the given context to the TopicsApi
 * superclass.
 */
package ads.topics;

import android.adservices.topics.TopicsManager;
import android.content.Context;

public final class PlatformTopicsApi extends TopicsApi {

    public PlatformTopicsApi(Context context) {
        super(context.getSystemService(TopicsManager.class));
    }
}
