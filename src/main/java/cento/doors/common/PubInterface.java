/*
 * Callbacks around a display: startPub before it, finishPub after it.
 */
package cento.doors.common;

public interface PubInterface {
	
	public void startPub();
	
	public void finishPub();

}
