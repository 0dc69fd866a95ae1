/*
 * Lists online users with paging and a sex filter. loadUsers starts a UsersLoadTask for this
 * activity, and keyword and offset hold the paging state that appendUsers updates. appendUsers
 * replaces the list for the first page, appends later pages and advances offset by the page size.
 * Choosing a different filter resets offset to 1, cancels the running task and reloads. The
 * options menu shows the item matching the current filter and toggles the filter buttons; the
 * third button asks for confirmation before running a UsersRefreshTask.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.model.Contact2;

import java.util.ArrayList;
import java.util.List;

public class WolkamoOnlineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
    ConfirmDialogListener
{
    static final String logTag = ILove.TAG + WolkamoOnlineActivity.class.getSimpleName();

    Account account;
    private OnlineUsersAdapter userAdapter;
    List<Contact2> users = new ArrayList<>();
    private ListView listView;

    private Button allFilterButton;
    private Button firstFilterButton;
    private Button secondFilterButton;
    private Button thirdFilterButton;
    private Button reloadButton;
    private LinearLayout filterPanel;
    /**
     * null means all users, "M" or "F" one sex; onCreateOptionsMenu reads it to pick the visible
     * item.
     */
    String keyword = null;
    /**
     * Starts at 1 and grows by the number of users received; the value 1 also tells appendUsers to
     * replace the list rather than extend it.
     */
    int offset = 1;
    private UsersLoadTask loadTask;

    /**
     * Hides the filter buttons on every call but reloads only when the keyword actually changes.
     */
    private void applyFilter(String keyword)
    {
        setButtonsVisible(false);
        // The reference check covers null against null, and equals covers distinct strings with
        // the same text; e.g. switching from "M" to null reloads, while tapping "M" twice does
        // not.
        if (this.keyword != keyword && (this.keyword == null || !this.keyword.equals(keyword)))
        {
            this.keyword = keyword;
            offset = 1;
            if (loadTask != null)
            {
                // cancel(false) lets the old task's background work finish but keeps onPostExecute
                // from running, so a page for the old filter is not mixed into the new list.
                loadTask.cancel(false);
            }
            loadUsers();
            invalidateOptionsMenu();
        }
    }

    void appendUsers(final List<Contact2> users)
    {
        // The first page (offset 1) replaces the list, a later page extends it.
        if (offset == 1)
        {
            this.users.clear();
        }
        // An empty page adds 0, so the next request asks from the same place; e.g. offset 1 plus a
        // 20-user page gives 21.
        offset += users.size();
        // An empty page adds nothing; on the first page the list has already been cleared, so the
        // screen ends up empty.
        if (users.size() == 0)
        {
            Toast.makeText(this, "没有更多用户", Toast.LENGTH_SHORT).show();
        }
        else
        {
            this.users.addAll(users);
        }
        userAdapter.notifyDataSetChanged();
    }

    /**
     * All four filter buttons are shown or hidden together.
     */
    void setButtonsVisible(boolean visible)
    {
        if (visible)
        {
            secondFilterButton.setVisibility(View.VISIBLE);
            firstFilterButton.setVisibility(View.VISIBLE);
            allFilterButton.setVisibility(View.VISIBLE);
            thirdFilterButton.setVisibility(View.VISIBLE);
        }
        else
        {
            secondFilterButton.setVisibility(View.GONE);
            firstFilterButton.setVisibility(View.GONE);
            allFilterButton.setVisibility(View.GONE);
            thirdFilterButton.setVisibility(View.GONE);
        }
    }

    private void loadUsers()
    {
        // Keeps the newest task so applyFilter can cancel it.
        loadTask = new UsersLoadTask(this);
        loadTask.execute();
    }

    private void showConfirmDialog()
    {
        final ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstanceFromResources(this, 0,
            R.string.white_user_text_list_confirm_content, R.string.wolkamo_activity_refresh_online,
            R.string.wolkamo_activity_cancel_btn);
        fragment.show(getSupportFragmentManager(), null);
    }

    public static void launch(Context context)
    {
        final Intent intent = new Intent(context, WolkamoOnlineActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onNegative(ConfirmDialogFragment confirmDialogFragment, int index)
    {

    }

    @Override
    public void onPositive(ConfirmDialogFragment confirmDialogFragment, int index)
    {
        // Confirming runs a UsersRefreshTask; onNegative does nothing.
        new UsersRefreshTask(this).execute();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.wolkamo_list_reload_button:
                loadUsers();
                break;
            case R.id.simple_filter_button:
                applyFilter(null);
                break;
            case R.id.first_filter_button:
                applyFilter("M");
                break;
            case R.id.second_filter_button:
                applyFilter("F");
                break;
            case R.id.third_filter_button:
                showConfirmDialog();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wolkamo_online_activity);
        account = Account.getInstance(getApplication());
        listView = (ListView)findViewById(R.id.wolkamo_list);
        reloadButton = (Button)findViewById(R.id.wolkamo_list_reload_button);
        reloadButton.setOnClickListener(this);
        userAdapter = new OnlineUsersAdapter(this);
        listView.setAdapter(userAdapter);

        listView.setOnItemClickListener(this);

        filterPanel = (LinearLayout)findViewById(R.id.filter_panel);
        allFilterButton = (Button)findViewById(R.id.simple_filter_button);
        firstFilterButton = (Button)findViewById(R.id.first_filter_button);
        secondFilterButton = (Button)findViewById(R.id.second_filter_button);
        thirdFilterButton = (Button)findViewById(R.id.third_filter_button);

        allFilterButton.setOnClickListener(this);
        firstFilterButton.setOnClickListener(this);
        secondFilterButton.setOnClickListener(this);
        thirdFilterButton.setOnClickListener(this);
        filterPanel.setOnTouchListener(new FilterPanelTouchListener(this));

        // The first load runs with keyword null and offset 1, that is all users from the start.
        loadUsers();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        // Items 0, 1 and 2 belong to keyword null, "M" and "F"; all are hidden and then only the
        // matching one is shown. applyFilter calls invalidateOptionsMenu to rebuild this after a
        // change.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);
        if (keyword == null)
        {
            menu.getItem(0).setVisible(true);
        }
        else if (keyword.equals("M"))
        {
            menu.getItem(1).setVisible(true);
        }
        else if (keyword.equals("F"))
        {
            menu.getItem(2).setVisible(true);
        }
        return true;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Takes the tapped row from users by position and opens that contact's details.
        final Contact2 contact = users.get(position);
        ContactDetailActivity.startWithJidAndSex(this, contact.jid, contact.sex);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean consumed = true;
        switch (item.getItemId())
        {
            case R.id.navigation_all:
            case R.id.navigation_male:
            case R.id.navigation_female:
                // Any of the three filter items toggles the buttons, using the first button's
                // visibility as the state of all four.
                if (firstFilterButton.getVisibility() == View.VISIBLE)
                {
                    setButtonsVisible(false);
                }
                else
                {
                    setButtonsVisible(true);
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
