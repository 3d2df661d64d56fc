/*
 * Meeting tab: its layout is inflated and bound in onCreateView, and its buttons open the scan,
 * my-meetings, range-meeting and join screens. The bindings are released in onDestroyView.
 */
package info.emm.weiyicloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import info.emm.weiyicloudnew.R;

public class FragmentMeeting extends BaseFragment {

    private View rootView;
    /**
     * Scan is started through the host BaseActivity with request code 1012, so the result goes to
     * that activity and not to this fragment. The other handled ids share one openActivity call,
     * and unknown ids do nothing.
     */
    @OnClick
    public void onViewClicked(View view) {
        Class activity = null;
        switch (view.getId()) {
            case R.id.right_button_iv:
                activity = ActivityScan.class;
                ((BaseActivity) getActivity()).openActivityForResult(activity, 1012);
                return;
            case R.id.meeting_mine:
                activity = ActivityMyMeetings.class;
                break;
            case R.id.meeting_range:
                activity = ActivityRangeMeeting.class;
                break;
            case R.id.meeting_join:
                activity = ActivityJoinMeeting.class;
                break;
            default:
                return;
        }
        openActivity(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_meeting, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
    /**
     * Set in onCreateView and used in onDestroyView. That order is needed because the unbind call
     * requires a bound view.
     */
    Unbinder unbinder;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
