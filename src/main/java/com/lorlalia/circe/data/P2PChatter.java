/*
 * Holds one peer's session id, online flag and the messages received from them. Comparison sorts
 * online chatters before offline ones and treats any two with the same status as equal.
 */
package com.lorlalia.circe.data;

import com.lorlalia.circe.jspp.MESSAGE;

import java.util.LinkedList;

public class P2PChatter extends Chatter implements Comparable {
	private String sid;
	private boolean online = false;
    /**
     * Raw list handed out live by getMessages, so callers see and can change the stored messages.
     */
    private final LinkedList messages = new LinkedList();

    public void addMessages(MESSAGE message){
        this.messages.add(message);
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a P2PChatter throws ClassCastException here.
        return this.compareTo((P2PChatter)another);
    }

    public int compareTo(P2PChatter another){
        //两个人都有同一种状态返回相等
        if(this.online == another.isOnline()){
            return 0;
        }
        //一个有一个没有时，在线的排列在前
        if(this.online){
            return -1;
        }
        return 1;
    }

    public LinkedList getMessages(){
        return this.messages;
    }
	
	public String getSid() {
		return sid;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

}
