/*
 * Shows a seven-day check-in strip built from JSON passed in the launching Intent under
 * "checkin_info". onCreate parses history_count and the coins_project list, derives currentDay and
 * finishes the screen on any bad data. Only valid data reaches initViews, which binds seven
 * parallel sets of card widgets, and then refreshDays, which fills in coin amounts and styles each
 * card through getDayState and updateDayView. The claim button only shows a toast and closes the
 * screen.
 */
package com.brisatix.forum.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.R;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.model.CoinsProject;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CheckInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each widget group below has seven numbered fields, and suffix n always belongs to day n;
     * initViews and refreshDays rely on that pairing.
     */
    RelativeLayout dayLayout1;
    RelativeLayout dayLayout2;
    RelativeLayout dayLayout3;
    RelativeLayout dayLayout4;
    RelativeLayout dayLayout5;
    RelativeLayout dayLayout6;
    RelativeLayout dayLayout7;

    TextView dayTitle1;
    TextView dayTitle2;
    TextView dayTitle3;
    TextView dayTitle4;
    TextView dayTitle5;
    TextView dayTitle6;
    TextView dayTitle7;

    TextView coinText1;
    TextView coinText2;
    TextView coinText3;
    TextView coinText4;
    TextView coinText5;
    TextView coinText6;
    TextView coinText7;

    ImageView checkIcon1;
    ImageView checkIcon2;
    ImageView checkIcon3;
    ImageView checkIcon4;
    ImageView checkIcon5;
    ImageView checkIcon6;
    ImageView checkIcon7;

    ImageView claimButton;

    JSONObject checkInInfo;

    ArrayList<CoinsProject> coinsProjects;

    /**
     * The 1-based day being claimed today: onCreate sets it to history_count plus one and rejects
     * any value outside 1 to 7.
     */
    int currentDay;

    /**
     * Compares a day with currentDay: the same day is in progress, a later day is not yet reached,
     * and an earlier one is done. For example, history_count 2 gives currentDay 3, so days 1 and 2
     * are done, day 3 is in progress and days 4 to 7 are pending.
     */
    private CheckState getDayState(int day) {
        if (currentDay == day) {
            return CheckState.CheckDoing;
        } else if (day > currentDay) {
            return CheckState.CheckUndo;
        } else {
            return CheckState.CheckDone;
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The claim
     * button is the only widget given a click listener, and this activity handles it.
     */
    private void initViews() {
        dayLayout1 = (RelativeLayout) findViewById(R.id.layout_day_1);
        dayLayout2 = (RelativeLayout) findViewById(R.id.layout_day_2);
        dayLayout3 = (RelativeLayout) findViewById(R.id.layout_day_3);
        dayLayout4 = (RelativeLayout) findViewById(R.id.layout_day_4);
        dayLayout5 = (RelativeLayout) findViewById(R.id.layout_day_5);
        dayLayout6 = (RelativeLayout) findViewById(R.id.layout_day_6);
        dayLayout7 = (RelativeLayout) findViewById(R.id.layout_day_7);

        dayTitle1 = (TextView) findViewById(R.id.day1);
        dayTitle2 = (TextView) findViewById(R.id.day2);
        dayTitle3 = (TextView) findViewById(R.id.day3);
        dayTitle4 = (TextView) findViewById(R.id.day4);
        dayTitle5 = (TextView) findViewById(R.id.day5);
        dayTitle6 = (TextView) findViewById(R.id.day6);
        dayTitle7 = (TextView) findViewById(R.id.day7);

        coinText1 = (TextView) findViewById(R.id.coin_text_1);
        coinText2 = (TextView) findViewById(R.id.coin_text_2);
        coinText3 = (TextView) findViewById(R.id.coin_text_3);
        coinText4 = (TextView) findViewById(R.id.coin_text_4);
        coinText5 = (TextView) findViewById(R.id.coin_text_5);
        coinText6 = (TextView) findViewById(R.id.coin_text_6);
        coinText7 = (TextView) findViewById(R.id.coin_text_7);

        checkIcon1 = (ImageView) findViewById(R.id.check_icon_1);
        checkIcon2 = (ImageView) findViewById(R.id.check_icon_2);
        checkIcon3 = (ImageView) findViewById(R.id.check_icon_3);
        checkIcon4 = (ImageView) findViewById(R.id.check_icon_4);
        checkIcon5 = (ImageView) findViewById(R.id.check_icon_5);
        checkIcon6 = (ImageView) findViewById(R.id.check_icon_6);
        checkIcon7 = (ImageView) findViewById(R.id.check_icon_7);

        claimButton = (ImageView) findViewById(R.id.button_claim);
        claimButton.setOnClickListener(this);
    }

    /**
     * Needs initViews to have run and at least seven projects, and onCreate ensures both. The
     * project at index n-1 supplies day n, so coin_count 5 on the first project shows "+5" and
     * then the fixed suffix on card 1.
     */
    private void refreshDays(){
        coinText1.setText("+"+coinsProjects.get(0).coin_count+"金币");
        coinText2.setText("+"+coinsProjects.get(1).coin_count+"金币");
        coinText3.setText("+"+coinsProjects.get(2).coin_count+"金币");
        coinText4.setText("+"+coinsProjects.get(3).coin_count+"金币");
        coinText5.setText("+"+coinsProjects.get(4).coin_count+"金币");
        coinText6.setText("+"+coinsProjects.get(5).coin_count+"金币");
        coinText7.setText("+"+coinsProjects.get(6).coin_count+"金币");

        this.updateDayView(getDayState(1), dayLayout1, coinText1, checkIcon1, dayTitle1);
        this.updateDayView(getDayState(2), dayLayout2, coinText2, checkIcon2, dayTitle2);
        this.updateDayView(getDayState(3), dayLayout3, coinText3, checkIcon3, dayTitle3);
        this.updateDayView(getDayState(4), dayLayout4, coinText4, checkIcon4, dayTitle4);
        this.updateDayView(getDayState(5), dayLayout5, coinText5, checkIcon5, dayTitle5);
        this.updateDayView(getDayState(6), dayLayout6, coinText6, checkIcon6, dayTitle6);
        this.updateDayView(getDayState(7), dayLayout7, coinText7, checkIcon7, dayTitle7);
    }

    /**
     * Done and in-progress days share the highlighted frame and orange text; only done days show
     * the check icon. Any other state falls through to the plain frame, grey text and no icon.
     */
    public void updateDayView(CheckState state, RelativeLayout day, TextView coinText, ImageView icon, TextView titleText) {
        if (state == CheckState.CheckDone) {
            day.setBackgroundResource(R.drawable.card_check_frame_info);
            titleText.setTextColor(getResources().getColor(R.color.label_color_orange));
            coinText.setTextColor(getResources().getColor(R.color.label_color_orange));
            icon.setVisibility(View.VISIBLE);
        } else if (state == CheckState.CheckDoing) {
            day.setBackgroundResource(R.drawable.card_check_frame_info);
            titleText.setTextColor(getResources().getColor(R.color.label_color_orange));
            coinText.setTextColor(getResources().getColor(R.color.label_color_orange));
            icon.setVisibility(View.GONE);
        } else {
            day.setBackgroundResource(R.drawable.card_check_frame);
            titleText.setTextColor(getResources().getColor(R.color.label_color_grey));
            coinText.setTextColor(getResources().getColor(R.color.label_color_grey));
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_claim) {
            // Only a toast is shown before the screen closes; no request is built here.
            ToastUtils.showToast(this, "领取成功", "", 0, true);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        getActionBar().hide();

        // Without the extra the activity finishes and the else branch is skipped, so no view is
        // touched.
        String info = getIntent().getStringExtra("checkin_info");
        if(info == null){
            finish();
        } else {
            try{
                checkInInfo = new JSONObject(info);
                currentDay = checkInInfo.getInt("history_count") + 1;

                // Gson needs the full generic type from CoinsProjectListType to build an ArrayList
                // whose elements are CoinsProject objects.
                Type projectListType = new CoinsProjectListType(this).getType();
                coinsProjects = new Gson().fromJson(checkInInfo.getString("coins_project"), projectListType);
                // Both checks protect refreshDays, which reads indices 0 to 6 and styles days 1 to
                // 7. Any failure, including a missing key or malformed JSON in the calls above,
                // lands in the catch.
                if(coinsProjects == null || coinsProjects.size()<7){
                    throw new Exception("wrong params");
                }
                if(currentDay < 1 || currentDay > 7){
                    throw new Exception("wrong params");
                }
            }catch(Exception e){
                finish();
                e.printStackTrace();
                // Returning here keeps initViews and refreshDays from running on partial data
                // while the finish takes effect.
                return;
            }

            this.initViews();
            this.refreshDays();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_in, menu);
        // Returning false means the inflated menu is not shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
