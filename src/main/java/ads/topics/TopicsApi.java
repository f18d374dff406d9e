/*
 * Turns the app's TopicsRequest into a platform GetTopicsRequest, asks TopicsManager for topics
 * through a callback and maps the GetTopicsResponse onto the app's Topic and TopicList. The static
 * getTopics is a suspend function written out as a state machine: state 0 builds the request and
 * calls requestTopics, and state 1 reads the response that a resume stored in the continuation.
 * Both states end in toTopicList. requestTopics bridges the callback to the coroutine with a
 * SafeContinuation, so a callback that fires before it returns gives a direct result instead of a
 * suspension.
 */
package ads.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;
import android.os.OutcomeReceiver;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Asks the device's TopicsManager for the topics of the caller, as a suspend call:
 * getTopics returns the TopicList, or COROUTINE_SUSPENDED and resumes its continuation later.
 */
public abstract class TopicsApi {
    public final TopicsManager manager;

    public TopicsApi(TopicsManager manager) {
        this.manager = manager;
    }

    public GetTopicsRequest toGetTopicsRequest(TopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // Only the SDK name is carried over; a null request fails in the check above before any
        // builder is made.
        return new GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName).build();
    }

    public static Object getTopics(TopicsApi api, TopicsRequest request, Continuation completion) {
        TopicsApiContinuation continuation;
        // A continuation of this same call whose state has the sign bit set is entered again; any
        // other completion is wrapped in a new TopicsApiContinuation starting at state 0.
        if (completion instanceof TopicsApiContinuation
                && (((TopicsApiContinuation) completion).resultState & Integer.MIN_VALUE) != 0) {
            continuation = (TopicsApiContinuation) completion;
            // Clearing the sign bit leaves the plain state, e.g. 1 | MIN_VALUE becomes 1.
            continuation.resultState -= Integer.MIN_VALUE;
        } else {
            continuation = new TopicsApiContinuation(api, completion);
        }
        Object response;
        switch (continuation.resultState) {
            case 0:
                ResultKt.throwOnFailure(continuation.result);
                // api and the next state go into the continuation before the call, because after a
                // suspension this method is entered again and case 1 reads them back.
                continuation.pendingApi = api;
                continuation.resultState = 1;
                response = api.requestTopics(api.toGetTopicsRequest(request), continuation);
                // A result other than COROUTINE_SUSPENDED means the callback already ran, so the
                // response is converted at once.
                if (response == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return response;
                }
                break;
            case 1:
                api = continuation.pendingApi;
                // A failure delivered by onError is rethrown here instead of being converted.
                ResultKt.throwOnFailure(continuation.result);
                response = continuation.result;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return api.toTopicList((GetTopicsResponse) response);
    }

    /** The TopicsManager call, resumed with its response or its failure. */
    public final Object requestTopics(GetTopicsRequest request, Continuation continuation) {
        // Intercepting makes the later resume go through the coroutine's dispatcher, not the
        // thread the callback arrives on.
        SafeContinuation safe = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // Runnable::run runs the receiver directly on whatever thread TopicsManager delivers on.
        manager.getTopics(request, Runnable::run, new OutcomeReceiver<GetTopicsResponse, Exception>() {
            @Override
            public void onResult(GetTopicsResponse response) {
                safe.resumeWith(response);
            }

            @Override
            public void onError(Exception error) {
                safe.resumeWith(ResultKt.createFailure(error));
            }
        });
        // Gives the response, or throws the failure, when the callback already resumed; otherwise
        // returns COROUTINE_SUSPENDED.
        return safe.getOrThrow();
    }

    public final TopicList toTopicList(GetTopicsResponse response) {
        List<Topic> topics = new ArrayList<>();
        // Each platform topic becomes one Topic with its id, taxonomy version and model version;
        // an empty response gives an empty TopicList.
        for (android.adservices.topics.Topic topic : response.getTopics()) {
            topics.add(new Topic(topic.getTopicId(), topic.getTaxonomyVersion(), topic.getModelVersion()));
        }
        return new TopicList(topics);
    }
}
