package com.brisatix.forum.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brisatix.forum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogFragmentTest {

    public static class HostActivity extends FragmentActivity implements ConfirmDialogListener {
        int positive = -1;
        int negative = -1;

        @Override
        public void onPositive(ConfirmDialogFragment dialog, int dialogType) {
            positive = dialogType;
        }

        @Override
        public void onNegative(ConfirmDialogFragment dialog, int dialogType) {
            negative = dialogType;
        }
    }

    @Test
    public void yesClosesTheDialogAndReportsItsTypeToTheActivity() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(7, "Delete it?", "Delete", "");
        dialog.show(activity.getSupportFragmentManager(), "confirm");
        activity.getSupportFragmentManager().executePendingTransactions();

        View view = dialog.getView();
        assertEquals("Delete it?", ((TextView) view.findViewById(R.id.fragment_dialog_message)).getText().toString());
        assertEquals("Delete", ((TextView) view.findViewById(R.id.yes_button)).getText().toString());
        view.findViewById(R.id.yes_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, activity.positive);
        assertEquals(-1, activity.negative);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirm"));
    }
}
