/*
 * Internal frame that hosts one AnnotationTabbedPane and forwards desktop wiring, entry-set
 * requests and cleanup to it; the pane does the work while the frame supplies the window.
 */
package tsunami.main;

import java.awt.Dimension;

import tsunami.annotation.AnnotationTabbedPane;
import tsunami.ff_view.EntrySetContainer;
import tsunami.ff_view.FFMakable;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/**
 * アノテーションビュー用内部フレーム。
 * <br>
 * このクラスは<code>FFMakable</code>インターフェースを実現し、
 * 処理を<code>AnnotationTabbedPane</code>に委譲する。
 * 
 */
public class AnnotationFrame extends BaseInternalFrame
    implements FFMakable {

    /** 実態にあたる<code>AnnotationTabbedPane</code>を表す。 */
    AnnotationTabbedPane atp = new AnnotationTabbedPane();

    /**
     * <code>AnnotationFrame</code>を作成する。
     */
    public AnnotationFrame() {
        // A failure while building the frame is recorded at fatal level and the shared buffer is
        // dumped; the constructor still returns normally.
        try {
            jbInit();
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "AnnotationFrame");
            AppBase.dumpSharedBuf();
        }
    }

    private void jbInit() throws Exception {
        setTitle("Annotation");
        setPreferredSize(new Dimension(900, 600));
        // The default BaseInternalFrame constructor makes the frame scrollable, so the pane
        // becomes the scroll pane's view.
        setComponent(atp);
    }

    /**
     * デスクトップの参照をセットする。
     */
    public void setDesktopPane() {
        // getDesktopPane only finds a desktop once the frame has been added to one, so call this
        // after adding it.
        atp.setDesktopPane(getDesktopPane());
    }

    /**
     * <code>FFMakable</code>インターフェースのメソッド。
     * 指定された配列を含む<code>EntrySetContainer</code>を取得する。
     * @param aes エントリの配列
     * @return 指定された配列を含む<code>EntrySetContainer</code>
     */
    public EntrySetContainer getEntrySet(Object[] aes) {
        return atp.getEntrySet(aes);
    }

    /**
     * <code>ICleanup</code>インターフェースのメソッド。<br>
     * 保持している<code>AnnotationTabbedPane</code>のクリーンアップを行う。
     */
    public void cleanup() {
        // Overrides the base cleanup, which throws, so that dispose can complete for this frame.
        atp.cleanup();
    }

}
