/*
 * A borderless startup window shows ./resource/mtFuji.jpg stretched to fill it. A strip along the
 * bottom gives the time the window was created. The window is sized to the image and centered on
 * the screen. The constructor does not show it, so showing and hiding are up to the caller.
 */
package tsunami.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.plaf.basic.BasicLabelUI;

public class StartUpSplashScreen extends JWindow {
    private static final int sleeptime = 10000;
    /**
     * Loaded once when the class initializes, from a path relative to the working directory.
     */
    private static final ImageIcon image =
            new ImageIcon("./resource/mtFuji.jpg");

    public StartUpSplashScreen() {
        // カスタマイズされたLabelUIを生成
        JLabel label = new JLabel(image);
        label.setUI(new ImageLabelUI());

        // JWindowはJFrameと同様にContentPaneがある。
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.add(label, BorderLayout.CENTER);

        // 起動時刻のラベルをつける。
        setSubTitle(contentPane);

        // 表示位置を調整(真ん中)。
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers using the image size: a 1920x1080 screen and a 400x300 image give bounds (760,
        // 390, 400, 300). The subtitle strip takes its height out of these bounds, so the image
        // area is shorter than the image.
        setBounds(screenSize.width / 2 - image.getIconWidth() / 2,
                screenSize.height / 2 - image.getIconHeight() / 2,
                image.getIconWidth(), image.getIconHeight());
    }

    private void setSubTitle(JPanel panel) {
        // Date.toString shows the local time at construction.
        JLabel label = new JLabel("Started at " + new Date());
        label.setBackground(Color.cyan);
        label.setOpaque(true);
        label.setForeground(Color.red);
        panel.add(label, BorderLayout.SOUTH);
    }

    /**
     * Paints the icon scaled to the label's current size instead of at its natural size, so the
     * picture stretches to whatever space BorderLayout gives it.
     */
    class ImageLabelUI extends BasicLabelUI {
        public void paint(Graphics g, JComponent c) {
            g.drawImage(((ImageIcon) ((JLabel) c).getIcon()).getImage(), 0, 0,
                    c.getSize().width, c.getSize().height, c);
        }
    }
}
