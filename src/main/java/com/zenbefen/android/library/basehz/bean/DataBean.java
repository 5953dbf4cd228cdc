/*
 * One flat, serializable bean shared by several kinds of server record, each kind using only its
 * own group of string fields. Each group comment marks where a group begins, and the group runs
 * until the next one. Many groups, such as the Weibo fields, have getters only, so they are filled
 * by the parser rather than through this class.
 */
package com.zenbefen.android.library.basehz.bean;

import java.io.Serializable;

/**
 * 通用数据bean：轮播图、节目单、点播、微博、微博用户等，由JsonUtil.getDataJsonArrayList按字段名解析
 */
public class DataBean implements Serializable {
	/**
	 * Fixed, so serialized beans stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 本地id，不从json解析(json的"id"存于dataId)
	 */
	private int id;

	/**
	 * 数据id，对应json的"id"
	 */
	private String dataId;
	private String name;
	private String title;
	private String content;
	private String keywords;
	/**
	 * 图片地址
	 */
	private String indexpic;
	/**
	 * 外链地址
	 */
	private String outlink;
	/**
	 * 节目单
	 */
	private String theme;
	/**
	 * display through stime continue the schedule group; all are strings, so times and dates must
	 * be parsed by the reader.
	 */
	private String display;
	private String zhi_play;
	private String m3u8;
	private String start_time;
	private String end_time;
	private String dates;
	private String stime;
	/**
	 * 点播
	 */
	private String publish_time;
	/**
	 * video and duration belong to the on-demand group that begins at publish_time.
	 */
	private String video;
	private String duration;
	/**
	 * 微博
	 */
	private String weibo_id;
	/**
	 * uname through avatar continue the Weibo group and have getters only.
	 */
	private String uname;
	private String screen_name;
	/**
	 * create_time is kept beside create_at as a separate field, and nothing here converts between
	 * them.
	 */
	private String create_time;
	/**
	 * 发布时间(秒)
	 */
	private String create_at;
	/**
	 * Counts arrive as strings and a missing value stays null, so parse them with a null check.
	 */
	private String comments_count;
	private String reposts_count;
	private String text;
	private String comefrom;
	private String from;
	private String sourceuname;
	private String sourcetext;
	/**
	 * Three sizes each of the source and original images, all read-only here.
	 */
	private String sourceimgnormal;
	private String sourceimgsmall;
	private String sourceimgbig;
	private String originalimgnormal;
	private String originalimgsmall;
	private String originalimgbig;
	private String avatar;
	/**
	 * 微博用户
	 */
	private String location;
	/**
	 * friends_count through description continue the user group and also have getters only.
	 */
	private String friends_count;
	private String followers_count;
	private String statuses_count;
	private String description;
	/**
	 * 微博评论
	 */
	private String user_name;
	/**
	 * user_time and user_avatar continue the comment group and, unlike the Weibo fields, have
	 * setters.
	 */
	private String user_time;
	private String user_avatar;

	/**
	 * id has no setter and no other write in this class, so it reads 0 unless set outside these
	 * methods.
	 */
	public int getId() {
		return id;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	/**
	 * outlink has a getter but no setter.
	 */
	public String getOutlink() {
		return outlink;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getZhi_play() {
		return zhi_play;
	}

	public void setZhi_play(String zhi_play) {
		this.zhi_play = zhi_play;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * The accessors from here on are read-only, except for text and the comment group.
	 */
	public String getWeibo_id() {
		return weibo_id;
	}

	public String getUname() {
		return uname;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCreate_at() {
		return create_at;
	}

	public String getComments_count() {
		return comments_count;
	}

	public String getReposts_count() {
		return reposts_count;
	}

	public String getText() {
		return text;
	}

	/**
	 * text is the only Weibo field with a setter.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public String getComefrom() {
		return comefrom;
	}

	public String getFrom() {
		return from;
	}

	public String getSourceuname() {
		return sourceuname;
	}

	public String getSourcetext() {
		return sourcetext;
	}

	public String getSourceimgnormal() {
		return sourceimgnormal;
	}

	public String getSourceimgsmall() {
		return sourceimgsmall;
	}

	public String getSourceimgbig() {
		return sourceimgbig;
	}

	public String getOriginalimgnormal() {
		return originalimgnormal;
	}

	public String getOriginalimgsmall() {
		return originalimgsmall;
	}

	public String getOriginalimgbig() {
		return originalimgbig;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getLocation() {
		return location;
	}

	public String getFriends_count() {
		return friends_count;
	}

	public String getFollowers_count() {
		return followers_count;
	}

	public String getStatuses_count() {
		return statuses_count;
	}

	public String getDescription() {
		return description;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_time() {
		return user_time;
	}

	public void setUser_time(String user_time) {
		this.user_time = user_time;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
}
