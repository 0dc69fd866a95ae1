package com.brisatix.forum.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.brisatix.forum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogListenersTest {

    public static class HostActivity extends FragmentActivity implements ChoiceDialogListener, ProgressCancelListener {
        String chosen;
        ProgressDialogFragment cancelled;

        public void onCancelled(DialogFragment dialog, int id) {
        }

        public void onItemSelected(DialogFragment dialog, String value, int id) {
            chosen = value + "/" + id;
        }

        public void onProgressCancelled(ProgressDialogFragment progressDlg) {
            cancelled = progressDlg;
        }
    }

    /** A fragment that opens a menu dialog, as the image viewer does on a long press. */
    public static class MenuHost extends Fragment implements ListDialogListener {
        String action;

        public void onItemSelected(DialogFragment dialog, String value, int dialogId) {
            action = value + "/" + dialogId;
        }

        public void onCancelled(DialogFragment fragment, int dialogId) {
        }
    }

    private static FragmentActivity shown(HostActivity activity, DialogFragment dialog, String tag) {
        dialog.show(activity.getSupportFragmentManager(), tag);
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static void click(DialogFragment dialog, int listId, int position) {
        ListView list = (ListView) dialog.getDialog().findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressCancelButtonTellsTheListenerAndCloses() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance("Loading");
        dialog.setListener(activity);
        shown(activity, dialog, "PROGRESS_DIALOG_FRAGMENT");

        dialog.getView().findViewById(R.id.no_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(dialog, activity.cancelled);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG_FRAGMENT"));
    }

    @Test
    public void choiceWithoutValuesReportsTheItem() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ChoiceDialog dialog = ChoiceDialog.newInstance(activity, 4, 0, new String[] { "Red", "Blue" }, null, "Red");
        shown(activity, dialog, "choice");
        shadowOf(Looper.getMainLooper()).idle();

        click(dialog, R.id.lv_dialog_choices, 1);

        assertEquals("Blue/4", activity.chosen);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choice"));
    }

    @Test
    public void menuItemReportsItsActionToTheTargetFragment() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        MenuHost host = new MenuHost();
        fm.beginTransaction().add(host, "host").commit();
        fm.executePendingTransactions();
        ListDialogFragment dialog = ListDialogFragment.newInstance(activity, 1, 0, new String[] { "Save picture" },
                new String[] { "save" });
        dialog.setTargetFragment(host, 0x01);
        shown(activity, dialog, "menu");
        shadowOf(Looper.getMainLooper()).idle();

        click(dialog, R.id.fragment_list_dialog_list, 0);

        assertEquals("save/1", host.action);
        assertNull(activity.chosen);
    }
}
