/*
 * Wraps the platform SpeechRecognizer for one EditText. start builds the recognizer on first use,
 * registers this object as its listener and starts a free-form zh-CN recognition; onResults then
 * appends the top candidate to the field, and onError shows a retry toast. pause cancels a running
 * session but keeps the recognizer, while release destroys it so the next start builds a fresh
 * one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/** Speech input: what the recognizer hears first is added to the end of the EditText. */
public class VoiceInput implements RecognitionListener {

	private final Context context;
	private final EditText editText;
	/**
	 * Created lazily by start and reused across sessions until release sets it back to null.
	 */
	private SpeechRecognizer recognizer = null;

	public VoiceInput(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	/** Starts listening; anchor is the view that asked for it. */
	public void start(View anchor) {
		// Checked before any recognizer is created, so a device without a recognition service only
		// gets a toast.
		if (!SpeechRecognizer.isRecognitionAvailable(context)) {
			Toast.makeText(context, "本机不支持语音输入", Toast.LENGTH_SHORT).show();
			return;
		}
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
	}

	public void pause() {
		if (recognizer != null) {
			recognizer.cancel();
		}
	}

	public void release() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Only the first candidate is appended; a missing or empty result list leaves the field
		// untouched.
		if (texts != null && !texts.isEmpty()) {
			editText.append(texts.get(0));
		}
	}

	@Override
	public void onError(int error) {
		// Every error code gets the same message; the code itself is not inspected.
		Toast.makeText(context, "没有听清，请再说一遍", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
