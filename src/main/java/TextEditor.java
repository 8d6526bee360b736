/*
 * Edits text through a mask split into segments, each a MaskedInput. The constructor cuts the mask
 * into runs of plain text and <...> tokens, then loads the initial text through insert. The cursor
 * is kept as three values that must stay in step: segment index, offset inside that segment and
 * overall position. insertChar and deleteChar step over type 0 segments without editing them,
 * adding or subtracting their maximum length; getVisibleText omits those segments while
 * getFullText includes them.
 */
import java.util.Vector;

public class TextEditor
{
   private Vector       segments     = new Vector();
   private char         maskChar;
   private boolean      editable     = true;
   private int          segmentIndex;
   private int          cursorInSegment;
   private int          cursorPosition;

   public boolean getEditable()
   {
      return editable;
   }

   public TextEditor(String mask, final char maskChar, final String src)
   {
      this.maskChar = maskChar;
      int nextToken;
      // Mask "ab<x>cd" becomes segments "ab", "<x>" and "cd": a token runs through the next '>',
      // and plain text runs up to the next '<' or the end.
      for (; mask.length() > 0; mask = mask.substring(nextToken))
      {
         if (mask.charAt(0) == '<')
         {
            nextToken = mask.indexOf('>') + 1;
         }
         else
         {
            nextToken = mask.indexOf('<');
            if (nextToken == -1)
            {
               nextToken = mask.length();
            }
         }
         final MaskedInput mi = new MaskedInput(mask.substring(0, nextToken),
                  this.maskChar);
         segments.addElement(mi);
      }
      if (src == null)
         return;
      insert(src, true);
   }

   /**
    * With apply false nothing is changed and the call only checks whether src fits. Empty src
    * clears every segment when apply is set. Returns false if any segment rejected its part.
    */
   private boolean insert(String src, final boolean apply)
   {
      if (null == src)
         return true;
      final StringBuffer sb = new StringBuffer(20);
      boolean res = true;
      if (src.length() == 0)
      {
         if (apply)
            resetSegments();
         return true;
      }
      // Splits src across segments in order, stopping once src is used up; each segment consumes
      // its part, so later segments see only what is left.
      for (int i = 0; i < segments.size() && src.length() != 0; i++)
      {
         final MaskedInput maskedInput = ((MaskedInput) segments.elementAt(i));
         if (MaskedInput.getType(maskedInput) != 0)
         {
            // Type 3 counts surrounding whitespace in src; other types use the trimmed length,
            // both capped at the segment's maximum.
            int len = MaskedInput.getType(maskedInput) == 3
                     ? Math.min(src.length(), MaskedInput.getMaxLength(maskedInput))
                     : Math.min(src.trim().length(), MaskedInput.getMaxLength(maskedInput));
            for (int seg_len = 1; seg_len <= len; seg_len++)
            {
               if (!maskedInput.isPrefixValid(src.substring(0, seg_len)))
               {
                  // A prefix rejected at the full length fails the whole insert, and this segment
                  // keeps its old text.
                  if (seg_len == len)
                  {
                     res = false;
                     break;
                  }
                  // With maximum 4, minimum 2 and src "12x4", if "12x" is the first rejected
                  // prefix the segment takes "12", padded with maskChar until isLengthValid
                  // accepts it or it reaches 4 characters, and "x4" is left for the next segment.
                  // Rejections below the minimum just try a longer prefix.
                  if (seg_len >= MaskedInput.getMinLength(maskedInput))
                  {
                     seg_len--;
                     sb.setLength(0);
                     sb.append(src.substring(0, seg_len));
                     while (!maskedInput.isLengthValid(sb.toString())
                              && sb.length() < MaskedInput.getMaxLength(maskedInput))
                        sb.append(maskChar);
                     res &= (maskedInput.isLengthValid(sb.toString()));
                     if (apply)
                        maskedInput.setText(sb.toString());
                     src = src.substring(seg_len);
                     break;
                  }
               }
               else if (seg_len == len)
               {
                  res &= (maskedInput.isPrefixValid(src.substring(0, seg_len)));
                  if (apply)
                     maskedInput.setText(src.substring(0, seg_len));
                  src = src.substring(seg_len);
                  break;
               }
            }
         }
         else
         {
            // Type 0 segments are not written. They only skip their maximum length of src, and
            // only when src is longer and the skipped part passes isLengthValid.
            int len = MaskedInput.getMaxLength(maskedInput);
            if (src.length() > len)
            {
               res &= maskedInput.isLengthValid(src.substring(0, len));
               if (maskedInput.isLengthValid(src.substring(0, len)))
                  src = src.substring(len);
            }
         }
      }
      return res;
   }

   public int visibleLength(final boolean editable)
   {
      int length = 0;
      for (int i = 0; i < segments.size(); i++)
      {
         final MaskedInput maskedInput = (MaskedInput) segments.elementAt(i);
         // The editable argument, not the field, decides whether type 0 segments are counted.
         if (editable || MaskedInput.getType(maskedInput) != 0)
         {
            length += MaskedInput.getMaxLength(maskedInput);
         }
      }
      return length;
   }

   public int getCursorPosition()
   {
      return cursorPosition;
   }

   public String getVisibleText()
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < segments.size(); i++)
      {
         final MaskedInput mi = (MaskedInput) segments.elementAt(i);
         if (MaskedInput.getType(mi) == 0)
            continue;
         sb.append(mi.getText());
      }
      return sb.toString();
   }

   public String getFullText()
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < segments.size(); i++)
      {
         final MaskedInput mi = (MaskedInput) segments.elementAt(i);
         sb.append(mi.getText());
      }
      return sb.toString();
   }

   public int moveToStart(final boolean apply)
   {
      final MaskedInput mi = (MaskedInput) segments.elementAt(0);
      // If the first segment is type 0 the start is just past it, in segment 1: a maximum length
      // of 2 gives position 2. With apply false nothing moves, which lets deleteChar test for the
      // start.
      final int position = MaskedInput.getType(mi) != 0 ? 0
               : MaskedInput.getMaxLength(mi);
      final int segment = position == 0 ? 0 : 1;
      if (apply)
      {
         segmentIndex = segment;
         cursorInSegment = 0;
         cursorPosition = position;
      }
      return position;
   }

   public int moveToEnd(final boolean apply)
   {
      final MaskedInput mi = (MaskedInput) segments.lastElement();
      // Position counts the text of every segment, type 0 included, and the cursor sits after the
      // last segment's text.
      final int position = getFullText().length();
      final int segment = segments.size() - 1;
      if (apply)
      {
         segmentIndex = segment;
         cursorInSegment = mi.getText().length();
         cursorPosition = position;
      }
      return position;
   }

   public int getCurrentSegmentKind()
   {
      final MaskedInput mi = (MaskedInput) segments.elementAt(segmentIndex);
      return MaskedInput.getType(mi);
   }

   public int insertAndMoveToEnd(final String str)
   {
      // Returns 0 when insert reports a failure; segments written before the failing one keep
      // their new text.
      return insert(str, true) ? moveToEnd(true) : 0;
   }

   public void resetSegments()
   {
      for (int i = 0; i < segments.size(); i++)
      {
         final MaskedInput mi = (MaskedInput) segments.elementAt(i);
         MaskedInput.clearBuffer(mi);
      }
   }

   private void moveToPreviousSegment()
   {
      segmentIndex--;
      final MaskedInput mi = (MaskedInput) segments.elementAt(segmentIndex);
      // Cursor goes to the end of that segment's text or to its minimum length if larger, so text
      // "ab" with minimum 3 gives offset 3; the caller adjusts the overall position.
      cursorInSegment = Math.max(mi.getText().length(), MaskedInput.getMinLength(mi));
   }

   private void moveToNextSegment()
   {
      cursorInSegment = 0;
      // No bounds check and no change to the overall position.
      segmentIndex++;
   }

   public int insertChar(char ch)
   {
      if (!editable)
         return cursorPosition;
      final MaskedInput mi = (MaskedInput) segments.elementAt(segmentIndex);
      if (MaskedInput.getType(mi) == 0)
      {
         if (segmentIndex == segments.size() - 1)
         {
            moveToPreviousSegment();
            return cursorPosition;
         }
         moveToNextSegment();
         cursorPosition += MaskedInput.getMaxLength(mi);
         return insertChar(ch);
      }
      // With segments A of maximum 2, a type 0 segment of maximum 1, then B, and the cursor at the
      // end of A at position 2: the character passes the full A and the type 0 segment and lands
      // at offset 0 of B, leaving position 4.
      if (cursorInSegment < MaskedInput.getMaxLength(mi))
      {
         if (!mi.insertChar(cursorInSegment, ch))
            return cursorPosition;
         cursorPosition++;
         cursorInSegment++;
      }
      else if (segmentIndex < segments.size() - 1)
      {
         moveToNextSegment();
         return insertChar(ch);
      }
      return cursorPosition;
   }

   public int deleteChar()
   {
      if (!editable)
         return cursorPosition;
      final MaskedInput mi = (MaskedInput) segments.elementAt(segmentIndex);
      // Stepping back over a type 0 segment subtracts its maximum length, then deletes from the
      // segment before it; a leading type 0 segment moves the cursor forward instead.
      if (MaskedInput.getType(mi) == 0)
      {
         if (segmentIndex == 0)
         {
            moveToNextSegment();
            return cursorPosition;
         }
         cursorPosition -= MaskedInput.getMaxLength(mi);
         moveToPreviousSegment();
         return deleteChar();
      }
      else
      {
         if (cursorInSegment > 0)
         {
            if (!mi.deleteChar(cursorInSegment - 1))
               return cursorPosition;
            cursorPosition--;
            cursorInSegment--;
         }
         else
         {
            // At the start given by moveToStart nothing is deleted; otherwise deletion continues
            // at the end of the previous segment.
            if (cursorPosition == moveToStart(false))
               return cursorPosition;
            if (segmentIndex > 0)
            {
               moveToPreviousSegment();
               return deleteChar();
            }
         }
         return cursorPosition;
      }
   }

}
