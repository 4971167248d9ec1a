package standin;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.InputEventReceiver;
import android.view.ViewRootImpl;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the device's input dispatcher. On a device an event injected by
 * Instrumentation.sendKeySync (util/KeyDownUtil) goes to the focused window, the top shown one
 * that takes focus, through its ViewRootImpl's input queue: the first navigation key leaves touch
 * mode, a key goes to the focused view, and an arrow key that no view handles moves the focus by
 * the framework's focus search. Under Robolectric the injection goes nowhere. This shadow gives
 * that window the window focus, as the window manager does, and queues the event there on the
 * main looper, waiting for it (at most 10 s), as the injection mode WAIT_FOR_FINISH does.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowInputInjection extends ShadowInputManagerGlobal {

	@Implementation
	protected boolean injectInputEvent(final InputEvent event, int mode) {
		FutureTask<Boolean> dispatch = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dispatch(event);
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

	/** The windows top first (Robolectric's order); the first shown one that takes focus gets the event. */
	private static boolean dispatch(InputEvent event) {
		List<?> roots = ReflectionHelpers.callStaticMethod(ShadowUiAutomation.class, "getViewRoots");
		Predicate<Object> focusable = ReflectionHelpers.getStaticField(ShadowUiAutomation.class, "IS_FOCUSABLE");
		ViewRootImpl target = null;
		for (Object root : roots) {
			ViewRootImpl impl = ReflectionHelpers.getField(root, "impl");
			if (focusable.test(root) && impl.getView().isShown()) {
				target = impl;
				break;
			}
		}
		if (target == null)
			return false;
		for (Object root : roots) {
			ViewRootImpl impl = ReflectionHelpers.getField(root, "impl");
			if (impl.getView().hasWindowFocus() != (impl == target)) {
				((ShadowViewRootImpl) Shadow.extract(impl)).callWindowFocusChanged(impl == target);
				ReflectionHelpers.callInstanceMethod(impl, "handleWindowFocusChanged");
			}
		}
		ReflectionHelpers.callInstanceMethod(target, "enqueueInputEvent",
				ReflectionHelpers.ClassParameter.from(InputEvent.class, event),
				ReflectionHelpers.ClassParameter.from(InputEventReceiver.class, null),
				ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		// touch mode is the display's: a window added later starts in the one a key left
		ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode",
				ReflectionHelpers.ClassParameter.from(boolean.class, target.getView().isInTouchMode()));
		return true;
	}
}
