/*
 * Shows one event received as a Serializable "huodong_info" extra: its title, time range and
 * description, plus its first image as a banner when it has images. The list button opens
 * EventsListActivity for the event's topics. The join button opens TopicCommitActivity for the
 * current forum section with the event attached. The event is written to saved state and read back
 * under the same key.
 */
package com.brisatix.forum.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.model.Huodong;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.ILove;

public class EventDescripActivity extends BaseActivity implements View.OnClickListener{

    private static final String logTag = ILove.TAG+EventDescripActivity.class.getSimpleName();

    private TextView titleText;
    private TextView timeText;
    private TextView descriptionText;
    private Button listButton;
    private Button joinButton;
    private CustomNetworkImageView bannerImage;

    private Huodong event;

    /**
     * Requires event to be set, which onCreate ensures before calling this. initImagesArray has to
     * run before images is read. The banner loads only when at least one image exists, with a
     * colour resource as its placeholder.
     */
    private void initViews(){
        titleText = (TextView) findViewById(R.id.title_text);
        timeText = (TextView) findViewById(R.id.time_text);
        descriptionText = (TextView) findViewById(R.id.description_text);
        listButton = (Button) findViewById(R.id.list_button);
        joinButton = (Button) findViewById(R.id.join_button);
        bannerImage = (CustomNetworkImageView) findViewById(R.id.banner_image);

        listButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        titleText.setText(this.event.title);
        timeText.setText(this.event.time_interval);
        descriptionText.setText(this.event.descritpion);
        this.event.initImagesArray();
        if(this.event.images!=null && this.event.images.length>0){
            Log.v(logTag, "image"+this.event.images[0]);
            bannerImage.loadImageWithDefault(this.event.images[0], RequestManager.getImageLoader(), R.color.default_picture_1);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.list_button:
                EventsListActivity.start(this, event);
                break;
            case R.id.join_button:
                TopicCommitActivity.start(this, ForumManager.getInstance(this.getApplication()).getSectionCurrent(), event);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_descrip);

        // A missing extra finishes the screen and returns before the title or views can use the
        // null event.
        if(getIntent().getSerializableExtra("huodong_info")!=null){
            this.event = (Huodong) getIntent().getSerializableExtra("huodong_info");
        }else{
            finish();
            return;
        }
        this.setActionBarTitle(this.event.title);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_descrip, menu);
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(logTag, "onSaveInstanceState");
        // Uses the same key as the Intent extra, so both sources hand back the event in the same
        // way.
        outState.putSerializable("huodong_info", event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.v(logTag, "onRestoreInstanceState");
        // This runs after onCreate, so the text already on screen comes from the Intent event; the
        // restored object is used by later button clicks.
        if (savedInstanceState != null) {
            this.event = (Huodong)savedInstanceState.getSerializable("huodong_info");
        }
    }
}
