/*
 * Holds the user's id, nickname, icon path, membership state and visitor flag read through
 * getters; only memberStatus and visitor have setters.
 */
package com.pelvomex.daka.bean;

/** The signed-in user; memberStatus "1" is a member, memberEnd is epoch millis. */
public class UserInfo {
    private String userId;
    private String nikeName;
    private String iconPath;
    private String memberStatus;
    private long memberEnd;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean visitor;

    public String getUserId() {
        return userId;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public long getMemberEnd() {
        return memberEnd;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    @Override
    public String toString() {
        // Text fields print quoted, and null ones as the word null; the number and the flag print
        // bare.
        return "UserInfo{userId='" + userId + "', nikeName='" + nikeName + "', iconPath='" + iconPath
                + "', memberStatus='" + memberStatus + "', memberEnd=" + memberEnd + ", visitor=" + visitor + "}";
    }
}
