/*
 * Lists the text of the messages LocalDataApi returns for the current user. The list is rebuilt on
 * each resume and again when an EventBus ViewEvent reports that table data finished loading; the
 * registration made in onCreate is undone in onDestroy.
 */
package com.zenlavex.homemate.messagepush;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.LoadDataType;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 消息列表：当前用户的推送消息，推送通知点击后打开。
 */
public class MessageActivity extends BaseActivity {
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.message_title));
        navigationBar.setRightTextVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.message_list_lv);
        // When the adapter holds no rows, this view shows in place of the list.
        mListView.setEmptyView(findViewById(R.id.message_empty_tv));
        // Paired with the unregister in onDestroy; without it the bus would keep delivering to a
        // closed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up messages stored while the screen was in the background.
        refresh();
    }

    private void refresh() {
        // A fresh adapter replaces the old one on each call, and only each message's text is
        // shown.
        List<String> texts = new ArrayList<String>();
        for (Message message : LocalDataApi.getMessagesByUserId(getUserId_2())) {
            texts.add(message.getText());
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_text, texts));
    }

    /**
     * 消息表加载结束后刷新
     */
    public void onEventMainThread(ViewEvent event) {
        // EventBus calls methods named onEventMainThread on the main thread, so the list can be
        // touched directly; other load types are ignored.
        if (event.loadDataType == LoadDataType.LOAD_TABLE_DATA) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
