// Stand-in for the phone platform's services: dialogs, ads, toasts, store rating and tracking.
package cento.doors.desktop;

import cento.doors.common.CommentiDialogHandler;
import cento.doors.common.ConfirmInterface;
import cento.doors.common.SaccaSingleton;

/**
 * Stand-in for the phone platform's services (dialogs, ads, toasts, store rating, tracking): each
 * call prints one line, and every prompt gets the answer named at the start: rate, no or remind.
 */
public class PiattaformaDesktop implements CommentiDialogHandler {
	private final String risposta;

	public PiattaformaDesktop(String risposta) {
		this.risposta = risposta;
	}

	private void rispondi(String domanda, ConfirmInterface handler) {
		System.out.println(domanda + ": " + risposta);
		if (risposta.equals("rate")) handler.rate();
		else if (risposta.equals("no")) handler.no();
		else handler.remind();
	}

	@Override
	public void showCommentDialog(ConfirmInterface handler) {
		rispondi("comment dialog", handler);
	}

	@Override
	public void showSkipDialog(ConfirmInterface handler) {
		rispondi("skip dialog", handler);
	}

	@Override
	public void showTimeDialog(ConfirmInterface handler, String messag) {
		rispondi("time dialog " + messag, handler);
	}

	@Override
	public void showFullPageAD2() {
		System.out.println("full page ad");
	}

	/** A loaded ad shows the coin. */
	@Override
	public void loadRewarded() {
		System.out.println("rewarded video loaded");
		SaccaSingleton.getInstance().visualizzaCoin();
	}

	@Override
	public void showRewardedVideo() {
		System.out.println("rewarded video: " + risposta);
		if (risposta.equals("rate")) SaccaSingleton.getInstance().saltaLivello();
	}

	@Override
	public void showWall() {
		System.out.println("wall");
	}

	@Override
	public void showRate(String cose) {
		System.out.println("rate " + cose);
	}

	@Override
	public void showToast(String str) {
		System.out.println("toast " + str);
	}

	@Override
	public void track(String str) {
		System.out.println("track " + str);
	}
}
