package cento.doors.common;

/**
 * Actions for messages!
 *
 */
public interface ConfirmInterface {
	/**
	 * Responses to a prompt shown through CommentiDialogHandler.
	 */
	public void rate();
	public void remind();
	public void no();
}
