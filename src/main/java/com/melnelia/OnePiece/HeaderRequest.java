package com.melnelia.OnePiece;

public class HeaderRequest
{
	  public String headerMD5;
	  
	  public String projectID;
	  
	  //projectClientVersion
	  public int clientVersion;
	  
	  //os version
	  public String osVersionName;
	  
	  //userId
	  public String userID;
	  
	  //IMEIS
	  public String[] imeis; 
	  
	  //IMSIS
	  public String[] imsis; 
	  
	  //smsCenterNum
	  public String smsCenterNum;
	  
	  //LAC
	  public String lac;
	  
	  //MNC
	  public String mnc;
	  
	  //MCC
	  public String mcc;
	  
	  //isWifi
	  public boolean isWifi;
	  
	  //isSystemApp
	  public boolean isSystemApp;
	  
	  //userAgent
	  public String userAgent;
}
