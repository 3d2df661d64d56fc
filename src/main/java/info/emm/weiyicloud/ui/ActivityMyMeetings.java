/*
 * Lists the user's meetings newest first and filters them as the user types in a search box.
 * loadMeetings fetches the whole list from the client API, sorts it by start time, hands it to the
 * adapter and reapplies a keyword. Pull-to-refresh and the keyboard search action both reload with
 * the keyword stored in searchKeyword. An empty or missing result replaces the list with a
 * no-meetings message, and the refresh indicator is turned on when the request starts and off when
 * it completes.
 */
package info.emm.weiyicloud.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.lib.http.rx.RxUtils;
import lib.common.support.util.ToastUtil;

import info.emm.commonlib.widget.recycleview.IRecyclerView;
import info.emm.commonlib.widget.recycleview.LoadMoreCallback;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.meetinglist.MeetingListAdapter;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import info.emm.weiyicloud.model.UpdateRespose;
import info.emm.weiyicloudnew.R;

import java.util.Collections;

public class ActivityMyMeetings extends BaseActivity {

    @BindView(R.id.commom_head_title)
    TextView headTitle;
    @BindView(R.id.list_item_recycleview)
    IRecyclerView recycleview;
    @BindView(R.id.no_meeting_tv)
    TextView noMeetingTv;
    @BindView(R.id.input_edit_search)
    EditText inputSearch;

    /**
     * Filtering goes through its getFilter, so typing changes the rows shown without a new
     * request.
     */
    private MeetingListAdapter adapter;

    /**
     * Trimmed text of the search box, updated on every change and reused by each reload.
     */
    private String searchKeyword = "";

    /**
     * Replaces the adapter items and re-applies keyword, so a reload keeps the current filter.
     */
    private void loadMeetings(final String keyword) {
        WeiyiApplication.clientApi.getMeetings(-1, 1).compose(RxUtils.httpTransformer()).subscribe(new ErrorHandlingSubscriber<UpdateRespose>(this) {
            @Override
            public void onStart() {
                recycleview.setRefreshing(true);
            }

            @Override
            protected void onSuccess(UpdateRespose updateRespose) {
                // A null list and an empty list are handled the same way: both show the
                // no-meetings message.
                if (updateRespose.getMeeting() != null && updateRespose.getMeeting().size() > 0) {
                    // newest meetings first
                    Collections.sort(updateRespose.getMeeting(), (o1, o2) -> {
                        // Returns -1 when o1 starts later, so a start time of 200 sorts ahead of
                        // 100; Collections.sort is stable, so meetings with equal times keep their
                        // received order.
                        if (o1.getStarttime() > o2.getStarttime())
                            return -1;
                        else if (o1.getStarttime() < o2.getStarttime())
                            return 1;
                        else
                            return 0;
                    });
                    adapter.setItems(updateRespose.getMeeting());
                    adapter.getFilter().filter(keyword);
                    noMeetingTv.setVisibility(View.GONE);
                    recycleview.setVisibility(View.VISIBLE);
                } else {
                    // The list is hidden here, so a later non-empty load has to make it visible
                    // again, which the branch above does.
                    noMeetingTv.setVisibility(View.VISIBLE);
                    recycleview.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onComplete() {
                // Turns off the indicator that onStart turned on.
                recycleview.setRefreshing(false);
            }
        });
    }

    private void initList() {
        adapter = new MeetingListAdapter(this);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        // Paging is off: one request returns the whole list, and only a refresh reloads it.
        recycleview.setLoadMoreEnabled(false);
        recycleview.setRefreshEnabled(true);
        // onRetry is the callback this widget uses for a pull to refresh.
        recycleview.setOnRefreshListener(new LoadMoreCallback() {
            @Override
            public void onRetry() {
                loadMeetings(searchKeyword);
            }
        });
        recycleview.setAdapter(adapter);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed keyword for reloads but filters now with the untrimmed text,
                // so typing " abc" filters on " abc" while a later reload filters on "abc".
                searchKeyword = s.toString().trim();
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a reload; other editor actions return false, so
                // their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadMeetings(searchKeyword);
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymeetings);
        setFullScreen(true);
        ButterKnife.bind(this);
        headTitle.setText(getString(R.string.my_meetings));
        initList();
        // Loads with an empty keyword because the search box has no text yet.
        loadMeetings("");
    }


    /**
     * Only the header's back image is handled, and it closes the screen.
     */
    @OnClick({R.id.commom_head_left_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commom_head_left_image: {
                finish();
                break;
            }
        }
    }
}
