/*
 * Shows a white splash screen with two logos, then hands control to the application after a fixed
 * number of frames. The logos load once, when the class is loaded. If loading fails, the stack
 * trace is printed and the fields stay null.
 */
package Rendaza;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Rendaza.main.GameDisplay;

public final class SplashScreen extends BaseScreen {
   private static int frameCount;
   private static Image logoOn;
   private static Image logoNT;

   public final void onEnter() {
      super.onEnter();
   }

   public final void tick() {
      // leave the splash screen after about 52 frames
      if (frameCount > 51) {
         // frameCount is static and not reset here, so this call repeats on every later tick.
         GameApp.getInstance().onEnter();
      }

      ++frameCount;
   }

   public final void paint(Graphics g) {
      g.setColor(16777215);
      g.fillRect(0, 0, GameDisplay.width, GameDisplay.height);
      // Anchor 3 centers each image horizontally and vertically on the given point.
      g.drawImage(logoOn, ((Displayable) GameDisplay.instance).getWidth() >> 1,
            ((Displayable) GameDisplay.instance).getHeight() >> 1, 3);
      g.drawImage(logoNT, GameDisplay.width >> 1, GameDisplay.height - 30, 3);
   }

   static {
      try {
         logoOn = Image.createImage("/ongame/logoOn.png");
         logoNT = Image.createImage("/ongame/logoNT.png");
      } catch (IOException e) {
         IOException io = e;
         e.printStackTrace();
      }

   }
}
