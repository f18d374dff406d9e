/*
 * Coroutine continuation used when TopicsApi.getTopics suspends: it keeps the resumed value and a
 * state word between suspension points and, on resumption, calls getTopics again with itself so
 * the suspended call can continue.
 */
package ads.topics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TopicsApiContinuation extends ContinuationImpl {
    public Object result;
    public int resultState;
    public TopicsApi pendingApi;
    public final TopicsApi api;

    public TopicsApiContinuation(final TopicsApi api, final Continuation completion) {
        super(completion);
        this.api = api;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        this.result = $result;
        // mark the call as resumed
        this.resultState |= Integer.MIN_VALUE;
        return TopicsApi.getTopics(this.api, null, this);
    }
}
