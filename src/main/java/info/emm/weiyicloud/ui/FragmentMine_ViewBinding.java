/*
 * Binds the views of a FragmentMine layout to the fragment's fields and routes clicks on seven
 * views to its onViewClicked method. The constructor looks up each id in the given source view
 * through ButterKnife's Utils, which fail if a required id is missing or has the wrong type, and
 * keeps its own reference to every clickable view. unbind is meant to run once: it nulls the
 * fragment's fields and removes every listener, and a second call throws IllegalStateException.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.weiyicloudnew.R;

public class FragmentMine_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private FragmentMine target;

  /**
   * Own references to each clickable view, kept so unbind can remove listeners, including the
   * login_out view, which has no field in the fragment.
   */
  private View userImageView;
  private View userNicknameView;
  private View settingFeedbackView;
  private View settingAboutView;
  private View settingUserAgreementView;
  private View settingPrivacyView;
  private View loginOutView;

  public FragmentMine_ViewBinding(final FragmentMine target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_image, "field 'userImage' and method 'onViewClicked'");
    target.userImage = Utils.castView(view, R.id.user_image, "field 'userImage'", ImageView.class);
    userImageView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling doClick; every
    // clickable view forwards itself to the same handler, so that handler must tell them apart
    // from the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clicked) {
        target.onViewClicked(p_clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_nickname, "field 'userNickname' and method 'onViewClicked'");
    target.userNickname = Utils.castView(view, R.id.user_nickname, "field 'userNickname'", TextView.class);
    userNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clicked) {
        target.onViewClicked(p_clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_feedback, "field 'settingFeedback' and method 'onViewClicked'");
    target.settingFeedback = Utils.castView(view, R.id.setting_feedback, "field 'settingFeedback'", TextView.class);
    settingFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clicked) {
        target.onViewClicked(p_clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "field 'settingAbout' and method 'onViewClicked'");
    target.settingAbout = Utils.castView(view, R.id.setting_about, "field 'settingAbout'", TextView.class);
    settingAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clicked) {
        target.onViewClicked(p_clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_user_agreement, "field 'settingUserAgreement' and method 'onViewClicked'");
    target.settingUserAgreement = Utils.castView(view, R.id.setting_user_agreement, "field 'settingUserAgreement'", TextView.class);
    settingUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clicked) {
        target.onViewClicked(p_clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy, "field 'settingPrivacy' and method 'onViewClicked'");
    target.settingPrivacy = Utils.castView(view, R.id.setting_privacy, "field 'settingPrivacy'", TextView.class);
    settingPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clicked) {
        target.onViewClicked(p_clicked);
      }
    });
    // Bound as a field only, with no click listener, so unbind just nulls it.
    target.mineContent = Utils.findRequiredViewAsType(source, R.id.mine_content, "field 'mineContent'", LinearLayout.class);
    // Bound for its click only; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.login_out, "method 'onViewClicked'");
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clicked) {
        target.onViewClicked(p_clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentMine target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails at the check above.
    this.target = null;

    target.userImage = null;
    target.userNickname = null;
    target.settingFeedback = null;
    target.settingAbout = null;
    target.settingUserAgreement = null;
    target.settingPrivacy = null;
    target.mineContent = null;

    // Each listener is an anonymous class that holds the fragment, so removing it stops the views
    // from keeping the fragment reachable.
    userImageView.setOnClickListener(null);
    userImageView = null;
    userNicknameView.setOnClickListener(null);
    userNicknameView = null;
    settingFeedbackView.setOnClickListener(null);
    settingFeedbackView = null;
    settingAboutView.setOnClickListener(null);
    settingAboutView = null;
    settingUserAgreementView.setOnClickListener(null);
    settingUserAgreementView = null;
    settingPrivacyView.setOnClickListener(null);
    settingPrivacyView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
  }
}
