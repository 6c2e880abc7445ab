package com.rennoza.android.golfhandicap.handicap;

/**
 * Plain holder for one pending friend invitation. Setters store values unchecked; the date stays
 * free text and is never parsed here.
 */
public class FriendInvitation {
	private String invitationDate;
	private String inviterFirstName;
	private String inviterLastName;
	/**
	 * The id starts at 0 until setInvitationId is called.
	 */
	private int invitationId =0;
	private String inviterEmail;
	
	
	public String getInvitationDate() {
		return invitationDate;
	}
	public void setInvitationId(int invitationId) {
		this.invitationId = invitationId;
	}
	public void setInvitationDate(String invitationDate) {
		this.invitationDate = invitationDate;
	}
	public int getInvitationId() {
		return invitationId;
	}
	public void setInviterEmail(String inviterEmail) {
		this.inviterEmail = inviterEmail;
	}
	public String getInviterEmail() {
		return inviterEmail;
	}
	public void setInviterFirstName(String inviterFirstName) {
		this.inviterFirstName = inviterFirstName;
	}
	public String getInviterFirstName() {
		return inviterFirstName;
	}
	public void setInviterLastName(String inviterLastName) {
		this.inviterLastName = inviterLastName;
	}
	public String getInviterLastName() {
		return inviterLastName;
	}
}
