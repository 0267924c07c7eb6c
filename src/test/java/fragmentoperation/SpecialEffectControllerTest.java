/*
 * Tests SpecialEffectController through a minimal subclass, FadeController, that counts execute
 * calls and listens for one broadcast action. The first test checks that the receiver runs execute
 * only for matching broadcasts and that registering or unregistering twice has no extra effect.
 * The second checks that an operation completes only when its last signal is cancelled. The third
 * checks hasSameVisibility against view alpha and visibility for several final states, and the
 * null-check messages. Robolectric delivers broadcasts through the main looper, so the tests idle
 * that looper before asserting.
 */
package fragmentoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CancellationSignal;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecialEffectControllerTest {
    /** the caller's concrete controller, as in README.md */
    static final class FadeController extends SpecialEffectController {
        /**
         * Raised on every execute call, so the tests can count how many broadcasts reached the
         * controller.
         */
        int executed;

        FadeController(FragmentHost host) {
            super(host);
        }

        FadeController(FragmentOperation operation, CancellationSignal signal) {
            super(operation, signal);
        }

        @Override
        public void execute() {
            executed++;
        }

        @Override
        public IntentFilter getIntentFilter() {
            // Only intents with this action should reach execute; the app.OTHER broadcast in the
            // first test relies on that.
            return new IntentFilter("app.FADE");
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    /**
     * A framework Fragment whose getView returns a fixed view, so an operation can target a view
     * with no fragment manager or lifecycle behind it.
     */
    static final class Screen extends Fragment {
        final View view;

        Screen(View view) {
            this.view = view;
        }

        @Override
        public View getView() {
            return view;
        }
    }

    /**
     * The view may be null, which the last test uses to reach the null check on the fragment's
     * view.
     */
    private static FragmentOperation operationOn(View view, int finalState) {
        return new FragmentOperation(finalState, new Screen(view));
    }

    @Test
    public void receiverRunsExecuteOnMatchingBroadcastUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        FadeController controller = new FadeController(new FragmentHost(context));
        controller.registerReceiver();
        // The second register call must not add a second receiver; otherwise the single FADE
        // broadcast below would count 2.
        controller.registerReceiver();

        context.sendBroadcast(new Intent("app.FADE"));
        context.sendBroadcast(new Intent("app.OTHER"));
        // Robolectric queues broadcast delivery on the paused main looper, so without idle the
        // count would still be 0 here.
        shadowOf(Looper.getMainLooper()).idle();
        // One FADE broadcast counted once; the app.OTHER broadcast does not match the filter.
        assertEquals(1, controller.executed);

        controller.unregisterReceiver();
        // A second unregister must not throw, and the receiver field must end as null.
        controller.unregisterReceiver();
        assertNull(controller.receiver);
        context.sendBroadcast(new Intent("app.FADE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.executed);
    }

    @Test
    public void lastCancelledSignalCompletesTheOperation() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        // The view needs a parent so that its removal shows as a drop in the child count.
        parent.addView(view);
        FragmentOperation operation = operationOn(view, 1);
        CancellationSignal first = new CancellationSignal();
        CancellationSignal second = new CancellationSignal();
        operation.signals.add(first);
        operation.signals.add(second);

        // The operation holds two signals, so cancelling only the first must leave the view in
        // place.
        new FadeController(operation, first).cancelSignal();
        assertEquals(1, parent.getChildCount());
        // Cancelling the same signal again must not count as cancelling the second one.
        new FadeController(operation, first).cancelSignal();
        assertEquals(1, parent.getChildCount());
        new FadeController(operation, second).cancelSignal();
        // With both signals cancelled the operation completes, and for final state 1 the view is
        // removed from its parent.
        assertEquals(0, parent.getChildCount());

        View shown = new View(RuntimeEnvironment.getApplication());
        shown.setVisibility(View.INVISIBLE);
        FragmentOperation show = operationOn(shown, 2);
        show.signals.add(first);
        // With final state 2, completion makes the invisible view visible; the signal is reused
        // even though it was already cancelled above.
        new FadeController(show, first).cancelSignal();
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void sameVisibilityDiffersOnlyAgainstVisible() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setAlpha(0f);
        assertTrue(new FadeController(operationOn(view, 4), null).hasSameVisibility());
        assertTrue(new FadeController(operationOn(view, 3), null).hasSameVisibility());
        assertFalse(new FadeController(operationOn(view, 2), null).hasSameVisibility());
        view.setAlpha(1f);
        assertTrue(new FadeController(operationOn(view, 2), null).hasSameVisibility());
        view.setVisibility(View.GONE);
        assertFalse(new FadeController(operationOn(view, 2), null).hasSameVisibility());

        try {
            new FadeController(operationOn(null, 2), null).hasSameVisibility();
            // An AssertionError is not a NullPointerException, so the catch below lets it through
            // and the test fails if no exception was thrown.
            throw new AssertionError("no exception");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("operation.fragment.mView"));
        }
        try {
            new FadeController(operationOn(view, 2), null).cancelSignal();
            throw new AssertionError("no exception");
        } catch (NullPointerException expected) {
            // A controller built with a null signal must fail in cancelSignal with a message that
            // names the signal.
            assertTrue(expected.getMessage().contains("signal"));
        }
    }
}
