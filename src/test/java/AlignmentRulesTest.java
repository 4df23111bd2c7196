/*
 * Checks how ElicitationTool reads alignment text, highlights a marked link, splits words at a
 * morpheme delimiter and deletes links. Each test opens a small corpus through ToolTestBase and
 * calls the tool's methods directly, without mouse events.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.text.Highlighter.Highlight;

import org.junit.Test;

public class AlignmentRulesTest extends ToolTestBase {
  @Test public void multiWordSetsAreParsedAndTheMarkedOneHighlighted() throws Exception {
    ElicitationTool tool = start(pair("a b c d e f", "u v w x y z", "((1 2,3), (4,5 6))", ""));
    // A space joins word numbers on one side and a comma ends a side, so "(1 2,3)" yields [1, 2]
    // and then [3], two arrays for each link.
    assertEquals("[[1, 2], [3], [4], [5, 6]]", Arrays.toString(tool.parseAlignments(tool.alignField.getText())));
    tool.markedMatches.add(4);
    tool.markedMatches.add(5);
    tool.markedMatches.add(Color.green);
    tool.highlightAlignments();
    Highlight[] h = tool.alignField.getHighlighter().getHighlights();
    assertEquals(1, h.length);
    assertEquals("4,5 6", tool.alignField.getText().substring(h[0].getStartOffset(), h[0].getEndOffset()));
    assertSame(ElicitationTool.dhp_green, h[0].getPainter());
  }

  @Test public void morphemeDelimiterSeparatesWords() throws Exception {
    ElicitationTool tool = start(DOG);
    // In "walk+ed  home" the + at 4 splits "walk" from "ed", so offset 6 lies in word 2; offset 12
    // lies in "home", word 3, and the double space counts as one break.
    assertEquals(2, tool.getWordIndex("walk+ed  home", 6));
    assertEquals(3, tool.getWordIndex("walk+ed  home", 12));
    int[] offsets = new int[2];
    tool.getOffsetsAtIndex("walk+ed  home", 2, offsets);
    assertArrayEquals(new int[] {5, 7}, offsets);
    tool.getOffsetsAtIndex("walk+ed  home", 3, offsets);
    assertArrayEquals(new int[] {9, 13}, offsets);
  }

  @Test public void delMatchAtStartMiddleAndEnd() throws Exception {
    ElicitationTool tool = start(DOG);
    // DOG starts with (1,1),(2,2),(3,3); deleting links in the middle, at the start and at the end
    // checks that the commas stay right in each position.
    tool.delMatch(2, 2);
    assertEquals("((1,1),(3,3))", tool.alignField.getText());
    tool.delMatch(1, 1);
    assertEquals("((3,3))", tool.alignField.getText());
    tool.alignField.setText("((1,1),(2,2),(3,3))");
    tool.delMatch(3, 3);
    assertEquals("((1,1),(2,2))", tool.alignField.getText());
  }
}
