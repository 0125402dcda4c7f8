/*
 * Holds one set of login values as plain mutable strings: user identity, a web URL, a service
 * name, address and port pairs for several servers, and group, bridge and relay settings. Nothing
 * is validated or parsed. Callers create it with the no-arg constructor, fill it through the
 * setters and read it back through the getters, and toString renders every field as one line.
 */
package com.valbetro.mvm.model;

public class LoginParams {

    private String login; 
    
    
    /**
     * userid and uid are separate fields, and neither setter touches the other, so a caller that
     * needs both must set both.
     */
    private String userid;
    private String weburl;
    private String service;
    /**
     * Addresses and ports are kept as strings in separate pairs (cpsip/cpsport, mtsip/mtsport,
     * relayip/relayport). A port is never checked as a number here, so "abc" or an empty value is
     * stored as given.
     */
    private String cpsip;
    private String cpsport;
    private String mtsip;
    private String mtsport;
    private String uid;
    private String pwd;
    private String uname;
    private String ulevel;
    private String ualias;
    private String groupcode;
    
    private String bridge;
	private String relayip;
    private String relayport;
    
    /**
     * Every field starts as null until its setter is called.
     */
    public LoginParams() {
    	super();
    }
    
    public String getLogin() {
		return login;
	}


	public void setLogin(String login) {
		this.login = login;
	}


	public String getUserid() {
		return userid;
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}


	public String getWeburl() {
		return weburl;
	}


	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}


	public String getService() {
		return service;
	}


	public void setService(String service) {
		this.service = service;
	}


	public String getCpsip() {
		return cpsip;
	}


	public void setCpsip(String cpsip) {
		this.cpsip = cpsip;
	}


	public String getCpsport() {
		return cpsport;
	}


	public void setCpsport(String cpsport) {
		this.cpsport = cpsport;
	}

	public String getMtsip() {
		return mtsip;
	}
	
	public void setMtsip(String mtsip) {
		this.mtsip = mtsip;
	}

	public String getMtsport() {
		return mtsport;
	}

	public void setMtsport(String mtsport) {
		this.mtsport = mtsport;
	}
	
	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getPwd() {
		return pwd;
	}


	public void setPwd(String pwd) {
		this.pwd = pwd;
	}


	public String getUname() {
		return uname;
	}


	public void setUname(String uname) {
		this.uname = uname;
	}


	public String getUlevel() {
		return ulevel;
	}


	public void setUlevel(String ulevel) {
		this.ulevel = ulevel;
	}


	public String getUalias() {
		return ualias;
	}


	public void setUalias(String ualias) {
		this.ualias = ualias;
	}


	public String getGroupcode() {
		return groupcode;
	}


	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}


	public String getBridge() {
		return bridge;
	}


	public void setBridge(String bridge) {
		this.bridge = bridge;
	}


	public String getRelayip() {
		return relayip;
	}


	public void setRelayip(String relayip) {
		this.relayip = relayip;
	}


	public String getRelayport() {
		return relayport;
	}


	public void setRelayport(String relayport) {
		this.relayport = relayport;
	}


	/**
	 * Concatenates every field in declaration order, and a field that was never set prints as the
	 * text null, for example login=null.
	 */
	@Override
	public String toString() {
		return "LoginParams [login=" + login + ", userid=" + userid + ", weburl=" + weburl + ", service=" + service
				+ ", cpsip=" + cpsip + ", cpsport=" + cpsport + ", mtsip=" + mtsip + ", mtsport=" + mtsport + ", uid="
				+ uid + ", pwd=" + pwd + ", uname=" + uname + ", ulevel=" + ulevel + ", ualias=" + ualias
				+ ", groupcode=" + groupcode + ", bridge=" + bridge + ", relayip=" + relayip + ", relayport="
				+ relayport + "]";
	}
}
