/*
 * Opens a two-pair corpus and expects its first pair in the fields; changeSentence takes a 0-based
 * index, so changeSentence(1) shows the second pair with "2" in the index field.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ElicitationToolTest extends ToolTestBase {
  @Test public void opensOnTheFirstPairAndMovesToTheSecond() throws Exception {
    ElicitationTool tool = start(DOG, CAT);
    assertEquals("the dog sleeps", tool.srcSentField.getText());
    assertEquals("el perro duerme", tool.tgtSentField.getText());
    assertEquals("((1,1),(2,2),(3,3))", tool.alignField.getText());
    tool.changeSentence(1);
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
    assertEquals("second", tool.commentField.getText());
    assertEquals("2", tool.sentIndexField.getText());
  }
}
