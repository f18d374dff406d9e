/*
 * Runs Robolectric tests over the Topics API wrapper, the coroutine helper classes, the
 * theme-coloured radio button and the rounded image view. The Topics tests route the system
 * service lookup through a wrapped context to a shadowed TopicsManager, whose static answer field
 * decides whether a call fails, returns at once or stays pending. A Result continuation captures
 * whatever a suspended call later resumes with. The other tests build views in a set-up
 * GeneralActivity or render a view straight to a bitmap, then check colours and pixels.
 */
package ads.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.OutcomeReceiver;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.concurrent.Executor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import app.widget.ThemeColorRadioButton;
import renlaTix.IdentityBase;
import renlaTix.ListNode;
import renlaTix.MissingMainDispatcher;
import renlaTix.RemovedResult;
import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.R;
import smart.app.battery.mobile.charger.RoundImageView;

/** Topics API, coroutine helpers, the theme-coloured radio button and the round image view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LibraryPartsTest.ShadowTopicsManager.class)
public class LibraryPartsTest {

    /** Robolectric has no TopicsManager service: this shadow answers as the device would. */
    @Implements(TopicsManager.class)
    public static class ShadowTopicsManager {
        /**
         * Static, so shared by every shadow instance; each case sets answer before its call.
         */
        static GetTopicsRequest lastRequest;
        static Object answer;
        static OutcomeReceiver<GetTopicsResponse, Exception> pending;

        /**
         * An Exception answer goes to onError and any other non-null answer is cast to a response
         * for onResult, both run on the caller's executor; a null answer parks the receiver in
         * pending so the test can complete the call later.
         */
        @Implementation
        protected void getTopics(GetTopicsRequest request, Executor executor, OutcomeReceiver<GetTopicsResponse, Exception> receiver) {
            lastRequest = request;
            if (answer instanceof Exception) {
                executor.execute(() -> receiver.onError((Exception) answer));
            } else if (answer != null) {
                executor.execute(() -> receiver.onResult((GetTopicsResponse) answer));
            } else {
                pending = receiver;
            }
        }
    }

    /**
     * The TopicsManager class is mapped to the name "topics" and that name to one shadow-backed
     * manager; any other service falls through to the application.
     */
    static Context withTopicsManager() {
        TopicsManager manager = Shadow.newInstanceOf(TopicsManager.class);
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getSystemServiceName(Class<?> serviceClass) {
                return serviceClass == TopicsManager.class ? "topics" : super.getSystemServiceName(serviceClass);
            }

            @Override
            public Object getSystemService(String name) {
                return "topics".equals(name) ? manager : super.getSystemService(name);
            }
        };
    }

    /**
     * Continuation with an empty context that only records what resumeWith receives, so a
     * suspended call's later result can be read.
     */
    static final class Result implements Continuation<Object> {
        Object value;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            value = result;
        }
    }

    /**
     * Two topics sharing taxonomy version 2 and model version 5 and differing only in topic code.
     */
    static GetTopicsResponse response() {
        return new GetTopicsResponse.Builder(Arrays.asList(
                new android.adservices.topics.Topic(2L, 5L, 10230), new android.adservices.topics.Topic(2L, 5L, 10301))).build();
    }

    @Test
    public void getTopicsReturnsTheReportedTopicsOrThrowsTheFailure() {
        // With an answer ready, getTopics returns the list instead of suspending; the expected
        // list names the codes in the opposite order to the response.
        ShadowTopicsManager.answer = response();
        Object list = TopicsApi.getTopics(new RequestTopicsApi(withTopicsManager()), new TopicsRequest("sdk", true), new Result());
        assertEquals(new TopicList(Arrays.asList(new Topic(10301, 2L, 5L), new Topic(10230, 2L, 5L))), list);
        // The platform request carries the SDK name and the observation flag given in
        // TopicsRequest.
        assertEquals("sdk", ShadowTopicsManager.lastRequest.getAdsSdkName());
        assertTrue(ShadowTopicsManager.lastRequest.shouldRecordObservation());

        // An Exception answer is thrown out of getTopics as the same exception, message intact.
        ShadowTopicsManager.answer = new IllegalStateException("no consent");
        try {
            TopicsApi.getTopics(new PlatformTopicsApi(withTopicsManager()), new TopicsRequest("sdk", false), new Result());
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("no consent", expected.getMessage());
        }

        // With no answer the receiver stays pending, so getTopics returns the suspension marker,
        // and completing the receiver afterwards resumes later with both topics.
        ShadowTopicsManager.answer = null;
        Result later = new Result();
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), TopicsApi.getTopics(new PlatformTopicsApi(withTopicsManager()), new TopicsRequest("sdk", false), later));
        ShadowTopicsManager.pending.onResult(response());
        assertEquals(2, ((TopicList) later.value).topics.size());
    }

    @Test
    public void topicsTypesCompareHashAndPrint() {
        // Equality covers the versions as well as the code, so changing only the taxonomy version
        // from 2 to 3 breaks it.
        Topic topic = new Topic(7, 2L, 5L);
        assertEquals("Topic { TaxonomyVersion=2, ModelVersion=5, TopicCode=7 }", topic.toString());
        assertEquals(topic, new Topic(7, 2L, 5L));
        assertEquals(topic.hashCode(), new Topic(7, 2L, 5L).hashCode());
        assertNotEquals(topic, new Topic(7, 3L, 5L));
        // A list holding the topic once differs from one holding it twice, so duplicates count.
        assertNotEquals(new TopicList(Arrays.asList(topic)), new TopicList(Arrays.asList(topic, topic)));
        assertEquals("Topics=[" + topic + "]", new TopicList(Arrays.asList(topic)).toString());
        TopicsRequest request = new TopicsRequest("sdk", true);
        assertEquals(request, new TopicsRequest("sdk", true));
        // The observation flag feeds hashCode, so these two requests hash apart.
        assertNotEquals(request.hashCode(), new TopicsRequest("sdk", false).hashCode());
        assertEquals("GetTopicsRequest: adsSdkName=sdk, shouldRecordObservation=true", request.toString());
    }

    @Test
    public void missingMainDispatcherFailsWithItsMessagesAndPrintsItself() {
        // With neither message nor cause, isDispatchNeeded fails with the missing-module text.
        MissingMainDispatcher missing = new MissingMainDispatcher(null, null);
        try {
            missing.isDispatchNeeded();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Module with the Main dispatcher is missing."));
        }
        assertEquals("Dispatchers.Main[missing]", missing.toString());
        RuntimeException cause = new RuntimeException("boom");
        // A message and cause switch to the failed-to-initialize text, append the message after a
        // space, keep the cause on the thrown exception, and add the cause to toString.
        MissingMainDispatcher failed = new MissingMainDispatcher("try again", cause);
        try {
            failed.dispatch(null, () -> { });
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Module with the Main dispatcher had failed to initialize. try again", e.getMessage());
            assertSame(cause, e.getCause());
        }
        assertEquals("Dispatchers.Main[missing, cause=java.lang.RuntimeException: boom]", failed.toString());

        // RemovedResult prints its node inside Removed[...].
        ListNode node = new ListNode();
        assertEquals("Removed[" + node + "]", new RemovedResult(node).toString());
        IdentityBase base = new IdentityBase() {
            @Override
            public Object process(Object value) {
                return value;
            }
        };
        // The anonymous IdentityBase prints nothing before the @, then its identity hash in hex.
        assertEquals("@" + Integer.toHexString(System.identityHashCode(base)), base.toString());
    }

    @Test
    public void radioButtonTakesThemeColoursKeepsXmlTintAndClears() {
        // radio_1 in the activity's layout takes the theme colours: one for checked and enabled,
        // one grey for enabled alone, and a lighter grey for a state set without state_enabled,
        // that is disabled.
        Activity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        ThemeColorRadioButton button = activity.findViewById(R.id.radio_1);
        ColorStateList tint = button.getButtonTintList();
        assertEquals(Color.parseColor("#2E7D32"), tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        assertEquals("#212121 at 54 % over white", Color.parseColor("#868686"), tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        assertEquals("#212121 at 38 % over white", Color.parseColor("#AAAAAA"), tint.getColorForState(new int[]{android.R.attr.state_checked}, 0));

        // An explicit buttonTint attribute wins over the theme colours, giving red as the default
        // colour.
        ThemeColorRadioButton tinted = new ThemeColorRadioButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.buttonTint, "#FF0000").build());
        ((FrameLayout) activity.findViewById(R.id.ad_view_container)).addView(tinted);
        assertEquals(Color.RED, tinted.getButtonTintList().getDefaultColor());
        // Turning the theme colours off clears the tint to null, the attribute's red included.
        tinted.setUseMaterialThemeColors(false);
        assertNull(tinted.getButtonTintList());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageViewClipsItsCorners() {
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // In the 200 by 200 red view the pixel at (2, 2) is transparent while the centre and the
        // middle of the top edge stay red, so only the corners are cut away.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 2));
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        assertEquals(Color.RED, bitmap.getPixel(100, 1));
    }
}
