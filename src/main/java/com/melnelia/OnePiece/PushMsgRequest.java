/*
 * Request body that carries only a header object.
 */
package com.melnelia.OnePiece;

public class PushMsgRequest {
	public HeaderRequest headerRequest;
}
