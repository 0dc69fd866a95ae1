package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.obvetix.ilove.R;

/** The mobile network setting: whether images load over a mobile connection. */
public class SettingNetworkSaving extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
    public static void start(Context context)
    {
        context.startActivity(new Intent(context, SettingNetworkSaving.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_network_saving);
        CheckBox option = (CheckBox) findViewById(R.id.load_img_on_mobile);
        option.setChecked(ForumManager.getInstance(getApplication()).isLoadImgOnMobile());
        option.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        ForumManager.getInstance(getApplication()).setLoadImgOnMobile(checked);
    }
}
