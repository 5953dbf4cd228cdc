/*
 * A serializable record for help requests, tip-offs and their replies. It has no setters, so its
 * fields are written only by direct field access, and any field absent from the source data stays
 * null.
 */
package com.zenbefen.android.library.basehz.bean;

import java.io.Serializable;

/**
 * 求助、爆料、评论数据bean，由JsonUtil.getHelpBeanList按字段名解析
 */
public class HelpBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 数据id，对应json的"id"
	 */
	private String dataId;
	private String title;
	private String content;
	/**
	 * Times and counts are strings; convert them before comparing or doing arithmetic.
	 */
	private String create_time;
	/**
	 * 审核状态
	 */
	private String audit;
	/**
	 * 求助人
	 */
	private String member_name;
	private String member_avatar;
	/**
	 * 求助对象
	 */
	private String account_name;
	/**
	 * 评论数
	 */
	private String comment_num_help;
	/**
	 * "1"为已回复
	 */
	private String is_reply;
	/**
	 * 求助附件
	 */
	private String image_url;
	private String video_url;
	/**
	 * The help attachment group continues through audio_time, which is also a string.
	 */
	private String video_source_url;
	private String audio_url;
	private String audio_time;
	/**
	 * 回复
	 */
	private String reply_time;
	private String reply;
	/**
	 * The fields through reply_audio_time belong to the reply group that begins at reply_time.
	 */
	private String reply_pic;
	private String reply_video_url;
	private String reply_video_source_url;
	private String reply_audio_source_url;
	private String reply_audio_time;
	/**
	 * 爆料
	 */
	private String user_name;
	/**
	 * image_url_submit and video_url_submit are the tip-off's attachment fields, separate from the
	 * help request's image_url and video_url.
	 */
	private String image_url_submit;
	private String video_url_submit;
	/**
	 * 回复人
	 */
	private String name;
	/**
	 * 回复内容
	 */
	private String opinion;

	public String getDataId() {
		return dataId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAudit() {
		return audit;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public String getAccount_name() {
		return account_name;
	}

	public String getComment_num_help() {
		return comment_num_help;
	}

	/**
	 * Compare it with the string "1", not a number; it is null when the field was absent.
	 */
	public String getIs_reply() {
		return is_reply;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getVideo_source_url() {
		return video_source_url;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public String getAudio_time() {
		return audio_time;
	}

	public String getReply_time() {
		return reply_time;
	}

	public String getReply() {
		return reply;
	}

	public String getReply_pic() {
		return reply_pic;
	}

	public String getReply_video_url() {
		return reply_video_url;
	}

	public String getReply_video_source_url() {
		return reply_video_source_url;
	}

	public String getReply_audio_source_url() {
		return reply_audio_source_url;
	}

	public String getReply_audio_time() {
		return reply_audio_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getImage_url_submit() {
		return image_url_submit;
	}

	public String getVideo_url_submit() {
		return video_url_submit;
	}

	public String getName() {
		return name;
	}

	public String getOpinion() {
		return opinion;
	}
}
