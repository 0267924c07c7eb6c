/*
 * Static guards that throw NullPointerException with a message naming the null parameter or
 * expression, and a helper that maps a view's state to the codes that FragmentOperation uses for
 * finalState.
 */
package common;

import android.view.View;

public final class Checks {
    private Checks() {
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * @return 2 visible, 3 gone, 4 invisible or fully transparent
     */
    public static int visibilityOf(View view) {
        if (view.getVisibility() == View.GONE) {
            return 3;
        }
        // A view with alpha 0 counts as invisible even while VISIBLE; GONE is tested first, so a
        // gone and transparent view yields 3.
        if (view.getVisibility() == View.INVISIBLE || view.getAlpha() == 0f) {
            return 4;
        }
        return 2;
    }
}
