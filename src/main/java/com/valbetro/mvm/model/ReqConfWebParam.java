/*
 * Moves these request values between Android components as a Parcelable. Values come in through
 * one of two positional constructors or through the setters. writeToParcel flattens them into a
 * Parcel, and CREATOR rebuilds a copy through the Parcel constructor, which must read fields in
 * exactly the order they were written.
 */
package com.valbetro.mvm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 웹 서버로부터 화상회의에 필요한 정보를 갖고오기 위한 파라미터
 * 
 */
public class ReqConfWebParam implements Parcelable{

    private String productname;

    private String cpsip;
    private String cpsport;
    private String userid;
    private String userpwd;
    private String webversion;
    private String conftype;
    private String confcode;
    private String conftitle;
    private String confpwd;
    
    private String pin;

    private String groupcode;
    /**
     * isScheme and isGuest are int flags, not booleans. No constructor sets isGuest, so it stays 0
     * unless setIsGuest is called or it arrives through a Parcel.
     */
    private int isScheme;
    private int isGuest;

	/**
	 * Reads the twelve strings and then the two ints in the same order that writeToParcel writes
	 * them. Adding, removing or reordering a field on one side but not the other shifts every
	 * later value: a new string written before groupcode would be read into groupcode.
	 */
	public ReqConfWebParam(Parcel in) {
		
		productname = in.readString();
		cpsip = in.readString();
		cpsport = in.readString();
		userid = in.readString();
		userpwd = in.readString();
		webversion = in.readString();
		
		conftype = in.readString();
		confcode = in.readString();
		conftitle = in.readString();
		confpwd = in.readString();
		pin = in.readString();
		
		groupcode = in.readString();
		isScheme  = in.readInt();
		isGuest  = in.readInt();
		
	}
	
	public ReqConfWebParam() {
		super();
	}

    /**
     * Sets every field except isGuest, taking conftype, confcode, conftitle, confpwd and pin in
     * that order.
     */
    public ReqConfWebParam(String productname, String cpsip, String cpsport, String userid,
	                       String userpwd, String webversion, String conftype, String confcode,
	                       String conftitle, String confpwd, String pin, String groupcode, int isScheme) {
    	this.productname = productname;
    	this.cpsip = cpsip;
    	this.cpsport = cpsport;
    	this.userid = userid;
    	this.userpwd = userpwd;
    	this.webversion = webversion;
    	this.conftype = conftype;
    	this.confcode = confcode;
    	this.conftitle = conftitle;
    	this.confpwd = confpwd;
    	this.pin = pin;
    	this.groupcode = groupcode;
    	this.isScheme = isScheme;
    	
    }

    /**
     * This shorter overload leaves conftype and confpwd null and isGuest 0. Its positional order
     * (confcode, pin, conftitle) differs from the longer overload, so switching constructors
     * without reordering the arguments puts the pin into conftitle and the title into pin.
     */
    public ReqConfWebParam(String productname, String cpsip, String cpsport, String userid, String userpwd, String webversion, String confcode, String pin, String conftitle,String groupcode, int isScheme) {
    	this.productname = productname;
    	this.cpsip = cpsip;
    	this.cpsport = cpsport;
    	this.userid = userid;
    	this.userpwd = userpwd;
    	this.webversion = webversion;
    	this.confcode = confcode;
    	this.pin = pin;
    	this.conftitle = conftitle;
    	this.groupcode = groupcode;
    	this.isScheme = isScheme;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}

	/**
	 * setConfpwd and setConfpw both assign the same field.
	 */
	public void setConfpwd(String confpwd) {
		this.confpwd = confpwd;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getWebversion() {
		return webversion;
	}

	public void setWebversion(String webversion) {
		this.webversion = webversion;
	}

	public String getConftype() {
		return conftype;
	}

	public void setConftype(String conftype) {
		this.conftype = conftype;
	}

	public String getConfcode() {
		return confcode;
	}

	public void setConfcode(String confcode) {
		this.confcode = confcode;
	}

	public String getConftitle() {
		return conftitle;
	}

	public void setConftitle(String conftitle) {
		this.conftitle = conftitle;
	}

	/**
	 * Turns a null password into an empty string and stores it. Once this getter has been called,
	 * writeToParcel and toString see "" instead of null.
	 */
	public String getConfpwd() {
		if ( confpwd == null ) {
			confpwd = "";
		}
		return confpwd;
	}

	public void setConfpw(String confpwd) {
		this.confpwd = confpwd;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public int getIsScheme() {
		return isScheme;
	}

	public void setIsScheme(int isScheme) {
		this.isScheme = isScheme;
	}

	/**
	 * Despite the name, this returns the int flag, not a boolean.
	 */
	public int isGuest() {
		return isGuest;
	}

	public void setIsGuest(int isGuest) {
		this.isGuest = isGuest;
	}

	/**
	 * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcel constructor mirrors this write order. writeString keeps null strings, so a null
	 * field comes back as null on the receiving side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(productname);
		dest.writeString(cpsip);
		dest.writeString(cpsport);
		dest.writeString(userid);
		dest.writeString(userpwd);
		dest.writeString(webversion);
		dest.writeString(conftype);
		dest.writeString(confcode);
		dest.writeString(conftitle);
		dest.writeString(confpwd);
		dest.writeString(pin);
		dest.writeString(groupcode);
		dest.writeInt(isScheme);
		dest.writeInt(isGuest);
	}

	public static Parcelable.Creator<ReqConfWebParam> getCreator() {
		return CREATOR;
	}
	
	/**
	 * Android requires this static CREATOR field to rebuild the object from a Parcel. newArray
	 * only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ReqConfWebParam> CREATOR
	  = new Parcelable.Creator<ReqConfWebParam>() {
	@Override
	public ReqConfWebParam createFromParcel(Parcel in) {
		return new ReqConfWebParam(in);
	}
	
	@Override
	public ReqConfWebParam[] newArray(int size) {
		return new ReqConfWebParam[size];
	}
	};

	/**
	 * Lists every field except isGuest.
	 */
	@Override
	public String toString() {
		return "ReqConfWebParam [productname=" + productname + ", cpsip=" + cpsip + ", cpsport=" + cpsport
				+ ", userid=" + userid + ", userpwd=" + userpwd + ", webversion=" + webversion + ", conftype="
				+ conftype + ", confcode=" + confcode + ", conftitle=" + conftitle + ", confpwd=" + confpwd + ", pin="
				+ pin + ", groupcode=" + groupcode + ", isScheme=" + isScheme + "]";
	}
  
}
