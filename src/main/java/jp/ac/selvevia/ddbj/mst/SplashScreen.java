/*
 * Shows an image in an undecorated window centred on the screen, with a loading caption
 * underneath, keeps it up for the given time and then hides it. All of this happens inside the
 * constructor, so the calling thread is blocked for millisec milliseconds.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.plaf.basic.BasicLabelUI;

public class SplashScreen extends JWindow {    //スプラッシュウィンドウを作る

  /**
   * This label UI stretches the label's icon to fill the whole label; the cast requires the icon
   * to be an ImageIcon.
   */
  class ImageLabelUI extends BasicLabelUI { 
    public void paint(Graphics g, JComponent c) {        //描画方法を宣言
      g.drawImage(((ImageIcon)((JLabel)c).getIcon()).getImage(),
                 0, 0, c.getSize().width, c.getSize().height,c);   //描画
    }
  }
  
  public SplashScreen(ImageIcon iicon,int millisec) {    //コンストラクタ
    Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
    //スプラッシュのイメージサイズ
    final int width = 470;    //サイズＸ
    final int height = 202;   //サイズＹ
    
    //スプラッシュを配置する位置を指定
    final int x = screenSize.width/2 - width/2;
    // Places the fixed 470x202 window in the middle of the screen; for example, a 1920x1080 screen
    // gives x=725 and y=439.
    final int y = screenSize.height/2 - height/2;
 
    JLabel label = new JLabel(iicon);        //(ImageIcon）を指定
    label.setUI(new ImageLabelUI());         //描画UIを指定
    JPanel content = (JPanel)getContentPane();   //コンテントパネルを参照
    content.add(label, BorderLayout.CENTER);        //ラベルを貼付け
    setSubTitle(content);  //サブタイトルを表示
    
    setBounds(x, y, width, height);     //ウィンドウ領域を指定
    setVisible(true);                   //スプラッシュを表示    
    
    //処理待ち指定時間のあいだウェイト
    try {
      Thread.sleep(millisec); //処理待ち指定時間のあいだウェイト
    }
    catch (Exception e) {
      // An interruption is only printed, after which the window is hidden early.
      System.out.println(e);
    }

    setVisible(false);                  //スプラッシュを消す
  }

  private void setSubTitle(JPanel cp) {         //サブタイトルを変える
    JLabel sublabel =
           new JLabel("Now Loading...................  Please wait !!");
    sublabel.setBackground(Color.cyan);
    sublabel.setOpaque(true);
    sublabel.setForeground(Color.red);
    // Places the caption in the south area of the content pane, below the image.
    cp.add(sublabel,BorderLayout.SOUTH);
  }
}
