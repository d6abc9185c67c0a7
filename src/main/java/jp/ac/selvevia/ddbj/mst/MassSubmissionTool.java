package jp.ac.selvevia.ddbj.mst;

import javax.swing.ImageIcon;

public class MassSubmissionTool {
	// title imageのファイル名(画面表示時に必要)
	private final static String TITLE_IMAGE_FILE = System.getProperty("user.dir") + "/src/title.jpg";

	public static void main(String[] args) {
		try {
			// title画面表示
			final ImageIcon icon = new ImageIcon(TITLE_IMAGE_FILE);
			// The splash screen uses an image path relative to the working directory, so the tool
			// has to be started from its install directory.
			new SplashScreen(icon, 3000);

			// GUI呼び出し
			final EntrySetElmManager manager = new EntrySetElmManager();
			manager.show();
		} catch (Exception e) {
			// when it can not be executed by an unknown error
			System.err.println(">>> Impossible to execute this application.");
			System.err.println(">>> Please notify DDBJ of this message.");
			e.printStackTrace();
		}
	}
}
