/*
 * Fills the menu that UserListPanel.showUserMenu opens for one user. bindView sets each button's
 * visibility and label from the current meeting state and attaches a listener that holds this
 * dialog. Those listeners read panel and user from the dialog and close the menu through
 * panel.dialog, which showUserMenu has just pointed at this instance.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.widget.WySurface;

/**
 * Per-user action menu. Which buttons show depends on whether the user is the local one and on
 * isChairman(). The video button is set up by the panel's bindVideoButton.
 */
class UserActionDialog extends CustomDialog {
    /**
     * Owner panel; listeners call its toggle methods and close this menu through its dialog field.
     */
    final UserListPanel panel;
    /**
     * User the menu acts on; it is the local user when its id equals panel.selfUserId.
     */
    final RemoteUser user;
    UserActionDialog( UserListPanel panel, Context context, int layoutResId, RemoteUser user) {
        super( context, layoutResId);
        this.panel = panel;
        this.user = user;
    }

    @Override
    public void bindView( ViewHolder holder) {
        TextView nickname = (TextView) holder.getView(ViewIds.item_user_nickname);
        ZoomButton changeButton = (ZoomButton) holder.getView(ViewIds.change_name_button);
        ZoomButton videoButton = (ZoomButton) holder.getView(ViewIds.video_button);
        ZoomButton chairmanButton = (ZoomButton) holder.getView(ViewIds.exchange_chairman_button);
        ZoomButton mainSpeakerButton = (ZoomButton) holder.getView(ViewIds.mainspeaker_button);
        ZoomButton audioButton = (ZoomButton) holder.getView(ViewIds.audio_button);
        ZoomButton deskButton = (ZoomButton) holder.getView(ViewIds.ondesk_button);
        ZoomButton manualButton = (ZoomButton) holder.getView(ViewIds.manual_button);
        ZoomButton leaveOutButton = (ZoomButton) holder.getView(ViewIds.leave_out_button);

        // The local user gets no kick, chairman or main-speaker actions, and audio only when the
        // chairman.
        if (panel.selfUserId.equals(user.getUserId())) {
            leaveOutButton.setVisibility(View.GONE);
            chairmanButton.setVisibility(View.GONE);
            mainSpeakerButton.setVisibility(View.GONE);
            boolean isChairman =  MeetingController.getInstance().isChairman();
            changeButton.setVisibility( View.VISIBLE);
            audioButton.setVisibility(isChairman ? View.VISIBLE : View.GONE);
            changeButton.setVisibility( View.GONE);

            // The label reads stop while local audio is active and open otherwise.
            audioButton.setText( MeetingController.getInstance().isAudioActive() ? panel.context.getString( StringIds.stop_audio) : panel.context.getString(StringIds.open_audio));
            audioButton.setOnClickListener( new SelfAudioListener(this));
        } else {
            // Only the chairman sees management actions for other users.
            if ( MeetingController.getInstance().isChairman()) {
                changeButton.setVisibility( View.VISIBLE);
                chairmanButton.setVisibility( View.VISIBLE);
                mainSpeakerButton.setVisibility( View.VISIBLE);
                // The audio control appears only for users that report a microphone.
                audioButton.setVisibility( user.hasMicrophone() ? View.VISIBLE : View.GONE);
                leaveOutButton.setVisibility( View.VISIBLE);
            } else {
                changeButton.setVisibility(View.GONE);
                chairmanButton.setVisibility(View.GONE);
                mainSpeakerButton.setVisibility(View.GONE);
                audioButton.setVisibility(View.GONE);
                leaveOutButton.setVisibility(View.GONE);
            }
            // Listeners are attached even when the buttons are hidden, so a non-chairman never
            // reaches them.
            chairmanButton.setOnClickListener( new ChairmanExchangeListener(this));
            leaveOutButton.setOnClickListener( new LeaveOutListener(this));
            // The label offers to cancel the speech when the user's remote audio stream exists and
            // is active; otherwise it offers to make them a speaker.
            audioButton.setText( user.getRemoteAudioStream() != null && user.getRemoteAudioStream().isActive() ? panel.context.getString( StringIds.cancle_the_speech) : panel.context.getString(StringIds.set_as_a_speaker));
            audioButton.setOnClickListener( new SpeakingToggleListener(this));
            // The label follows isSpeaker(), and the click flips it through toggleSpeaker.
            mainSpeakerButton.setText( user.isSpeaker() ? panel.context.getString( StringIds.cancle_speaker) : panel.context.getString(StringIds.set_mainspeaker));
            mainSpeakerButton.setOnClickListener( new MainSpeakerListener(this));
        }


        // Manual sync is offered only to the chairman while manual synchronisation is on, and only
        // for a user whose first camera already has a surface. Its label reflects isManual for
        // that device.
        if ( MeetingController.getInstance().isChairman() && MeetingController.getInstance().isManualSynchronized() &&
                this.user.getCamerasForName() != null && this.user.getCamerasForName() .size() > 0) {
            WySurface surface = VideoSurfaceManager.getInstance().getSurfaceByDeviceId(this.user.getCamerasForName() .get(0).getVideoDeviceId());
            if (surface != null) {
                manualButton.setVisibility(View.VISIBLE);
                manualButton.setText( VideoSurfaceManager.getInstance().isManual(this.user.getCamerasForName() .get(0).getVideoDeviceId()) ? panel.context.getString( StringIds.cancle_sync) : panel.context.getString(StringIds.manual_sync));
            } else {
                manualButton.setVisibility(View.GONE);
            }
        } else {
            manualButton.setVisibility(View.GONE);
        }


        // Attached in every case; CameraSyncListener checks for a camera itself before toggling.
        manualButton.setOnClickListener( new CameraSyncListener(this));
        // The desk button is for the chairman only, and it is hidden again below when the user has
        // no cameras, whatever the role.
        deskButton.setVisibility( MeetingController.getInstance().isChairman() ? View.VISIBLE : View.GONE);
        if (this.user.getCamerasForName() != null && this.user.getCamerasForName() .size() > 0) {
            String deviceId = this.user.getCamerasForName() .get(0).getVideoDeviceId();
            // Example: a first camera already on the desk shows down_top, and a click through
            // CameraSyncToggleListener takes it off and mutes the user.
            deskButton.setText( VideoSurfaceManager.getInstance().isOnDesk(deviceId) ? panel.context.getString( StringIds.down_top) : panel.context.getString(StringIds.up_top));
        } else {
            deskButton.setVisibility(View.GONE);
        }
        deskButton.setOnClickListener( new CameraSyncToggleListener( this));
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        changeButton.setVisibility( View.GONE);
        // After acting, the video button's click closes this menu through panel.dialog; for a
        // remote user it does so only when that field is set.
        panel.bindVideoButton( videoButton, this.user);
        nickname.setText(this.user.getNickName());
    }




}
