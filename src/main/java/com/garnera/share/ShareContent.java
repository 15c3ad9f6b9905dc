package com.garnera.share;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent extra or a Bundle. Every field is a String, so the
 * whole object serializes. Any field may be null.
 */
public class ShareContent implements Serializable{
	
	String id;
	String subject;
	String body;
	String imageUrl;	
	String linkUrl;
	String hashtag;
	String caption;
	String footer;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}	
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	public String getHashtag() {
		return hashtag;
	}
	public void setHashtag(String hashTag) {
		this.hashtag = hashTag;
	}
	
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public String getFooter() {
		return footer;
	}
	public void setFooter(String footer) {
		this.footer = footer;
	}	

}
