/*
 * Holds one meeting record as 51 string fields plus one long start time, filled through setters or
 * read back from an Android Parcel. writeToParcel and the Parcel constructor move all 52 fields in
 * one fixed order, and CREATOR rebuilds instances from that stream, so the write list and the read
 * list must always change together. getEndtime is the only getter that converts its value: it
 * parses the stored end-time text into a number. Through the Searchable interface the bean offers
 * its meeting name as the fuzzy key and its serial as the source key. toString renders every field
 * as JSON-like text.
 */
package info.emm.weiyicloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import info.emm.weiyicloud.search.Searchable;

import java.util.ArrayList;
import java.util.List;

/**
 * * Entity class to represent the meeting Bean
 */
public class MeetingBean implements Parcelable,Searchable {


    /**
     * Every field except starttime holds text exactly as it was set or read from a parcel; no
     * setter checks or converts its input.
     */
    private String speakerinfo;
    private String visiblemeeting;
    private String savechat;
    private String ismodifysetting;
    private String linkurl;
    private String saveqa;
    private String passwordrequired;
    private String sidelineusernum;
    private String networkbandwidth;
    private String meetingsubject;
    /**
     * Kept as text even though getEndtime returns a long, so the setter and getter deal in
     * different types and parsing happens only on read.
     */
    private String endtime;
    private String videoencode;
    private String istemplate;
    private String scheduleinfo;
    private String videoframerate;
    private String duration;
    private String icoaddr;
    private String meetinglabel;
    private String version;
    private String relateMobile;
    private String chairmancontrol;
    private String allowchild;
    private String meetingtype;
    private String autoopenav;
    private String audiomode;
    private String iscontrol;
    private String thirdmeetingid;
    private String confuserpwd;
    private String meetingusertype;
    private String meetinginfo;
    private String chairmanfunc;
    /**
     * The meeting name is the only value placed in the fuzzy search key list built by getFuzzyKey.
     */
    private String meetingname;
    private String producttype;
    private String begintime;
    private String phoneusernum;
    /**
     * The only numeric field, written and read with writeLong and readLong at its own slot in the
     * parcel order; nothing in this class ties it to begintime or endtime.
     */
    private long starttime;
    private String maxvideo;
    private String sidelineuserpwd;
    private String meetinglayout;
    /**
     * The serial is returned both by getSerial and by getSourceKey, so changing it changes the
     * bean's search source key as well.
     */
    private String serial;
    private String meetingstate;
    private String maxaudio;
    private String videotype;
    private String sideuserdelaytime;
    private String companyid;
    private String chairmanpwd;
    private String linkname;
    private String confusernum;
    private String isregisteruser;
    private String notifystatus;
    private String userid;
    private String roomid;

    public String getAllowchild() {
        return allowchild;
    }

    public String getAudiomode() {
        return audiomode;
    }

    public String getAutoopenav() {
        return autoopenav;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getChairmancontrol() {
        return chairmancontrol;
    }

    public String getChairmanfunc() {
        return chairmanfunc;
    }

    public String getChairmanpwd() {
        return chairmanpwd;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getConfusernum() {
        return confusernum;
    }

    public String getConfuserpwd() {
        return confuserpwd;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns 0 when endtime is null or empty, otherwise parses it as a decimal long, and maps a
     * parsed 0 to Long.MAX_VALUE so that any real time compares as earlier than it. Examples: null
     * or "" gives 0, "1500" gives 1500, "0" gives Long.MAX_VALUE. A missing value and a literal
     * "0" therefore land at opposite ends of the range. Text that is not a plain integer,
     * including text with surrounding spaces, makes Long.parseLong throw NumberFormatException,
     * which reaches the caller.
     */
    public long getEndtime() {
        if(TextUtils.isEmpty(endtime)) return 0;
        long t =  Long.parseLong(endtime);
        if(t == 0) t = Long.MAX_VALUE;
        return t;
    }

    @Override
    public List<String> getFuzzyKey() {
        List<String> key = new ArrayList<>();
        key.add(meetingname);
        return key;
    }

    public String getIcoaddr() {
        return icoaddr;
    }

    public String getIscontrol() {
        return iscontrol;
    }

    public String getIsmodifysetting() {
        return ismodifysetting;
    }

    public String getIsregisteruser() {
        return isregisteruser;
    }

    public String getIstemplate() {
        return istemplate;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getMaxaudio() {
        return maxaudio;
    }

    public String getMaxvideo() {
        return maxvideo;
    }

    public String getMeetinginfo() {
        return meetinginfo;
    }

    public String getMeetinglabel() {
        return meetinglabel;
    }

    public String getMeetinglayout() {
        return meetinglayout;
    }

    public String getMeetingname() {
        return meetingname;
    }

    public String getMeetingstate() {
        return meetingstate;
    }

    public String getMeetingsubject() {
        return meetingsubject;
    }

    public String getMeetingtype() {
        return meetingtype;
    }

    public String getMeetingusertype() {
        return meetingusertype;
    }

    public String getNetworkbandwidth() {
        return networkbandwidth;
    }

    public String getNotifystatus() {
        return notifystatus;
    }

    public String getPasswordrequired() {
        return passwordrequired;
    }

    public String getPhoneusernum() {
        return phoneusernum;
    }

    public String getProducttype() {
        return producttype;
    }

    public String getRelateMobile() {
        return relateMobile;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getSavechat() {
        return savechat;
    }

    public String getSaveqa() {
        return saveqa;
    }

    public String getScheduleinfo() {
        return scheduleinfo;
    }

    public String getSerial() {
        return serial;
    }

    public String getSidelineusernum() {
        return sidelineusernum;
    }

    public String getSidelineuserpwd() {
        return sidelineuserpwd;
    }

    public String getSideuserdelaytime() {
        return sideuserdelaytime;
    }

    @Override
    public String getSourceKey() {
        return serial;
    }

    public String getSpeakerinfo() {
        return speakerinfo;
    }


    public String getThirdmeetingid() {
        return thirdmeetingid;
    }

    public String getUserid() {
        return userid;
    }


    public String getVersion() {
        return version;
    }

    public String getVideoencode() {
        return videoencode;
    }

    public String getVideoframerate() {
        return videoframerate;
    }

    public String getVideotype() {
        return videotype;
    }

    public String getVisiblemeeting() {
        return visiblemeeting;
    }

    public void setAllowchild(String allowchild) {
        this.allowchild = allowchild;
    }

    public void setAudiomode(String audiomode) {
        this.audiomode = audiomode;
    }

    public void setAutoopenav(String autoopenav) {
        this.autoopenav = autoopenav;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setChairmancontrol(String chairmancontrol) {
        this.chairmancontrol = chairmancontrol;
    }

    public void setChairmanfunc(String chairmanfunc) {
        this.chairmanfunc = chairmanfunc;
    }

    public void setChairmanpwd(String chairmanpwd) {
        this.chairmanpwd = chairmanpwd;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setConfusernum(String confusernum) {
        this.confusernum = confusernum;
    }

    public void setConfuserpwd(String confuserpwd) {
        this.confuserpwd = confuserpwd;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Stores the text without checking it, so a value that is not a number fails only later, when
     * getEndtime parses it.
     */
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setIcoaddr(String icoaddr) {
        this.icoaddr = icoaddr;
    }

    public void setIscontrol(String iscontrol) {
        this.iscontrol = iscontrol;
    }

    public void setIsmodifysetting(String ismodifysetting) {
        this.ismodifysetting = ismodifysetting;
    }

    public void setIsregisteruser(String isregisteruser) {
        this.isregisteruser = isregisteruser;
    }

    public void setIstemplate(String istemplate) {
        this.istemplate = istemplate;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public void setMaxaudio(String maxaudio) {
        this.maxaudio = maxaudio;
    }

    public void setMaxvideo(String maxvideo) {
        this.maxvideo = maxvideo;
    }

    public void setMeetinginfo(String meetinginfo) {
        this.meetinginfo = meetinginfo;
    }

    public void setMeetinglabel(String meetinglabel) {
        this.meetinglabel = meetinglabel;
    }

    public void setMeetinglayout(String meetinglayout) {
        this.meetinglayout = meetinglayout;
    }

    public void setMeetingname(String meetingname) {
        this.meetingname = meetingname;
    }

    public void setMeetingstate(String meetingstate) {
        this.meetingstate = meetingstate;
    }

    public void setMeetingsubject(String meetingsubject) {
        this.meetingsubject = meetingsubject;
    }

    public void setMeetingtype(String meetingtype) {
        this.meetingtype = meetingtype;
    }

    public void setMeetingusertype(String meetingusertype) {
        this.meetingusertype = meetingusertype;
    }

    public void setNetworkbandwidth(String networkbandwidth) {
        this.networkbandwidth = networkbandwidth;
    }

    public void setNotifystatus(String notifystatus) {
        this.notifystatus = notifystatus;
    }

    public void setPasswordrequired(String passwordrequired) {
        this.passwordrequired = passwordrequired;
    }

    public void setPhoneusernum(String phoneusernum) {
        this.phoneusernum = phoneusernum;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public void setRelateMobile(String relateMobile) {
        this.relateMobile = relateMobile;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setSavechat(String savechat) {
        this.savechat = savechat;
    }

    public void setSaveqa(String saveqa) {
        this.saveqa = saveqa;
    }

    public void setScheduleinfo(String scheduleinfo) {
        this.scheduleinfo = scheduleinfo;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSidelineusernum(String sidelineusernum) {
        this.sidelineusernum = sidelineusernum;
    }

    public void setSidelineuserpwd(String sidelineuserpwd) {
        this.sidelineuserpwd = sidelineuserpwd;
    }

    public void setSideuserdelaytime(String sideuserdelaytime) {
        this.sideuserdelaytime = sideuserdelaytime;
    }

    public void setSpeakerinfo(String speakerinfo) {
        this.speakerinfo = speakerinfo;
    }

    public void setThirdmeetingid(String thirdmeetingid) {
        this.thirdmeetingid = thirdmeetingid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoencode(String videoencode) {
        this.videoencode = videoencode;
    }

    public void setVideoframerate(String videoframerate) {
        this.videoframerate = videoframerate;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public void setVisiblemeeting(String visiblemeeting) {
        this.visiblemeeting = visiblemeeting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.speakerinfo);
        dest.writeString(this.visiblemeeting);
        dest.writeString(this.savechat);
        dest.writeString(this.ismodifysetting);
        dest.writeString(this.linkurl);
        dest.writeString(this.saveqa);
        dest.writeString(this.passwordrequired);
        dest.writeString(this.sidelineusernum);
        dest.writeString(this.networkbandwidth);
        dest.writeString(this.meetingsubject);
        dest.writeString(this.endtime);
        dest.writeString(this.videoencode);
        dest.writeString(this.istemplate);
        dest.writeString(this.scheduleinfo);
        dest.writeString(this.videoframerate);
        dest.writeString(this.duration);
        dest.writeString(this.icoaddr);
        dest.writeString(this.meetinglabel);
        dest.writeString(this.version);
        dest.writeString(this.relateMobile);
        dest.writeString(this.chairmancontrol);
        dest.writeString(this.allowchild);
        dest.writeString(this.meetingtype);
        dest.writeString(this.autoopenav);
        dest.writeString(this.audiomode);
        dest.writeString(this.iscontrol);
        dest.writeString(this.thirdmeetingid);
        dest.writeString(this.confuserpwd);
        dest.writeString(this.meetingusertype);
        dest.writeString(this.meetinginfo);
        dest.writeString(this.chairmanfunc);
        dest.writeString(this.meetingname);
        dest.writeString(this.producttype);
        dest.writeString(this.begintime);
        dest.writeString(this.phoneusernum);
        dest.writeLong(this.starttime);
        dest.writeString(this.maxvideo);
        dest.writeString(this.sidelineuserpwd);
        dest.writeString(this.meetinglayout);
        dest.writeString(this.serial);
        dest.writeString(this.meetingstate);
        dest.writeString(this.maxaudio);
        dest.writeString(this.videotype);
        dest.writeString(this.sideuserdelaytime);
        dest.writeString(this.companyid);
        dest.writeString(this.chairmanpwd);
        dest.writeString(this.linkname);
        dest.writeString(this.confusernum);
        dest.writeString(this.isregisteruser);
        dest.writeString(this.notifystatus);
        dest.writeString(this.userid);
        dest.writeString(this.roomid);
    }


    /**
     * Leaves every string null and starttime 0; on such a bean getEndtime returns 0 and
     * getFuzzyKey returns a list holding one null.
     */
    public MeetingBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. It is protected, so code
     * outside the package and its subclasses rebuilds beans through CREATOR instead.
     */
    protected MeetingBean(Parcel in) {
        this.speakerinfo = in.readString();
        this.visiblemeeting = in.readString();
        this.savechat = in.readString();
        this.ismodifysetting = in.readString();
        this.linkurl = in.readString();
        this.saveqa = in.readString();
        this.passwordrequired = in.readString();
        this.sidelineusernum = in.readString();
        this.networkbandwidth = in.readString();
        this.meetingsubject = in.readString();
        this.endtime = in.readString();
        this.videoencode = in.readString();
        this.istemplate = in.readString();
        this.scheduleinfo = in.readString();
        this.videoframerate = in.readString();
        this.duration = in.readString();
        this.icoaddr = in.readString();
        this.meetinglabel = in.readString();
        this.version = in.readString();
        this.relateMobile = in.readString();
        this.chairmancontrol = in.readString();
        this.allowchild = in.readString();
        this.meetingtype = in.readString();
        this.autoopenav = in.readString();
        this.audiomode = in.readString();
        this.iscontrol = in.readString();
        this.thirdmeetingid = in.readString();
        this.confuserpwd = in.readString();
        this.meetingusertype = in.readString();
        this.meetinginfo = in.readString();
        this.chairmanfunc = in.readString();
        this.meetingname = in.readString();
        this.producttype = in.readString();
        this.begintime = in.readString();
        this.phoneusernum = in.readString();
        // This readLong must stay at the position of writeLong in writeToParcel; moving it would
        // read string data as a number and misalign every later field.
        this.starttime = in.readLong();
        this.maxvideo = in.readString();
        this.sidelineuserpwd = in.readString();
        this.meetinglayout = in.readString();
        this.serial = in.readString();
        this.meetingstate = in.readString();
        this.maxaudio = in.readString();
        this.videotype = in.readString();
        this.sideuserdelaytime = in.readString();
        this.companyid = in.readString();
        this.chairmanpwd = in.readString();
        this.linkname = in.readString();
        this.confusernum = in.readString();
        this.isregisteruser = in.readString();
        this.notifystatus = in.readString();
        this.userid = in.readString();
        this.roomid = in.readString();
    }

    /**
     * Android's Parcelable contract needs this public static field named CREATOR in order to
     * rebuild beans from a parcel. newArray returns an array whose slots are all null.
     */
    public static final Creator<MeetingBean> CREATOR = new Creator<MeetingBean>() {
        @Override
        public MeetingBean createFromParcel(Parcel source) {
            return new MeetingBean(source);
        }

        @Override
        public MeetingBean[] newArray(int size) {
            return new MeetingBean[size];
        }
    };

    /**
     * Returns the stored long unchanged; unlike getEndtime it applies no mapping for 0.
     */
    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    @Override
    public String toString() {
        // Builds JSON-like text with double-quoted keys and single-quoted values, except
        // starttime, which is printed bare. Null fields appear as 'null', and every field is
        // included.
        return "{" +
                "\"speakerinfo\":'" + speakerinfo + '\'' +
                ", \"visiblemeeting\":'" + visiblemeeting + '\'' +
                ", \"savechat\":'" + savechat + '\'' +
                ", \"ismodifysetting\":'" + ismodifysetting + '\'' +
                ", \"linkurl\":'" + linkurl + '\'' +
                ", \"saveqa\":'" + saveqa + '\'' +
                ", \"passwordrequired\":'" + passwordrequired + '\'' +
                ", \"sidelineusernum\":'" + sidelineusernum + '\'' +
                ", \"networkbandwidth\":'" + networkbandwidth + '\'' +
                ", \"meetingsubject\":'" + meetingsubject + '\'' +
                ", \"endtime\":'" + endtime + '\'' +
                ", \"videoencode\":'" + videoencode + '\'' +
                ", \"istemplate\":'" + istemplate + '\'' +
                ", \"scheduleinfo\":'" + scheduleinfo + '\'' +
                ", \"videoframerate\":'" + videoframerate + '\'' +
                ", \"duration\":'" + duration + '\'' +
                ", \"icoaddr\":'" + icoaddr + '\'' +
                ", \"meetinglabel\":'" + meetinglabel + '\'' +
                ", \"version\":'" + version + '\'' +
                ", \"relateMobile\":'" + relateMobile + '\'' +
                ", \"chairmancontrol\":'" + chairmancontrol + '\'' +
                ", \"allowchild\":'" + allowchild + '\'' +
                ", \"meetingtype\":'" + meetingtype + '\'' +
                ", \"autoopenav\":'" + autoopenav + '\'' +
                ", \"audiomode\":'" + audiomode + '\'' +
                ", \"iscontrol\":'" + iscontrol + '\'' +
                ", \"thirdmeetingid\":'" + thirdmeetingid + '\'' +
                ", \"confuserpwd\":'" + confuserpwd + '\'' +
                ", \"meetingusertype\":'" + meetingusertype + '\'' +
                ", \"meetinginfo\":'" + meetinginfo + '\'' +
                ", \"chairmanfunc\":'" + chairmanfunc + '\'' +
                ", \"meetingname\":'" + meetingname + '\'' +
                ", \"producttype\":'" + producttype + '\'' +
                ", \"begintime\":'" + begintime + '\'' +
                ", \"phoneusernum\":'" + phoneusernum + '\'' +
                ", \"starttime\":" + starttime +
                ", \"maxvideo\":'" + maxvideo + '\'' +
                ", \"sidelineuserpwd\":'" + sidelineuserpwd + '\'' +
                ", \"meetinglayout\":'" + meetinglayout + '\'' +
                ", \"serial\":'" + serial + '\'' +
                ", \"meetingstate\":'" + meetingstate + '\'' +
                ", \"maxaudio\":'" + maxaudio + '\'' +
                ", \"videotype\":'" + videotype + '\'' +
                ", \"sideuserdelaytime\":'" + sideuserdelaytime + '\'' +
                ", \"companyid\":'" + companyid + '\'' +
                ", \"chairmanpwd\":'" + chairmanpwd + '\'' +
                ", \"linkname\":'" + linkname + '\'' +
                ", \"confusernum\":'" + confusernum + '\'' +
                ", \"isregisteruser\":'" + isregisteruser + '\'' +
                ", \"notifystatus\":'" + notifystatus + '\'' +
                ", \"userid\":'" + userid + '\'' +
                ", \"roomid\":'" + roomid + '\'' +
                '}';
    }

}
