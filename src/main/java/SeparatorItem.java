import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class SeparatorItem extends CommandBar
{
   /**
    * Runs once, when the class is first used. The fields belong to CommandBar, so this also
    * changes every other bar's colours.
    */
   static
   {
      backgroundColor = Strings.getInt(501, 0x00FFFFFF);
      textColor = Strings.getInt(502, 0x00000000);
   }

   public SeparatorItem(final Command left, final Command right,
                        final ActionHandler listener)
   {
      super(left, right, listener);
   }

   @Override
   protected void paintItem(final Graphics g, final int y, final int width,
                           final boolean selected)
   {
      super.paintItem(g, y, width, selected);
      // Change the color to black so it's visible.
      g.setColor(0x00000000);
      // Draw a one-pixel line along the top edge of the item.
      g.setClip(0, y, width, 1);
      g.drawLine(0, y, width, y);
   }
}
