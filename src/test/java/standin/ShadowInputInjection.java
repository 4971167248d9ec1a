package standin;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * Stands in for the device's input dispatcher. On a device an event injected by
 * Instrumentation.sendKeySync (util/KeyDownUtil) reaches the focused window of the app; under
 * Robolectric the injection goes nowhere. This shadow hands the event to the focused window on
 * the main looper and waits for it (at most 10 s), as the injection mode WAIT_FOR_FINISH does.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowInputInjection extends ShadowInputManagerGlobal {

	@Implementation
	protected boolean injectInputEvent(final InputEvent event, int mode) {
		FutureTask<Boolean> dispatch = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowUiAutomation.injectInputEvent(event);
			}
		});
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch.run();
		} else {
			new Handler(Looper.getMainLooper()).post(dispatch);
		}
		try {
			return dispatch.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			return false;
		}
	}
}
