package com.melnelia.OnePiece;

public class HttpRequestErrorMsg {
       public String code;
	   public String msg;
}
