/*
 * Text asked for before the engine reports success waits in pendingText, only the latest request
 * kept, and onInit speaks it if initialisation succeeded.
 */
package v4;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/** Speaks a text through TextToSpeech, once its engine is ready. */
public final class TtsSpeaker implements TextToSpeech.OnInitListener {
    public final TextToSpeech engine;
    public String pendingText;
    public boolean ready;

    public TtsSpeaker(Context context) {
        this.engine = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        // A failed init leaves ready false, so later calls only store their text.
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pendingText != null) {
            speak(pendingText);
        }
    }

    public void speak(String text) {
        if (!ready) {
            pendingText = text;
            return;
        }
        pendingText = null;
        // QUEUE_FLUSH drops whatever is still queued or speaking before this text.
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "low-battery");
    }
}
