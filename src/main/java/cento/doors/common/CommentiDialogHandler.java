/*
 * Calls the shared game code makes into the platform layer for dialogs, ads, rating, toasts and
 * tracking; the dialog methods report the user's choice through a ConfirmInterface.
 */
package cento.doors.common;

public interface CommentiDialogHandler {
	public void showCommentDialog(ConfirmInterface handler);
	public void showFullPageAD2();
	public void showRewardedVideo();
	public void showWall();
	public void loadRewarded();
	public void showRate(String cose);
	public void showTimeDialog(ConfirmInterface handler,String messag);
	public void showToast(String str);
	public void track(String str);
	public void showSkipDialog(ConfirmInterface handler);
}
