/*
 * Checks three results: a search on the target side reports the aligned source word, AutoAlign
 * applied to CAT skips words that occur twice there, and copyext copies a file byte for byte into
 * the first directory of java.ext.dirs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Test;

public class WrongResultsTest extends ToolTestBase {
  @Test public void targetSearchGivesTheAlignedSourceWord() throws Exception {
    // DOG links sleeps to duerme, and column 1 is expected to hold "sleeps " with a trailing
    // space.
    JTable table = search(start(DOG), "duerme", ElicitationTool.TGT);
    assertEquals("duerme", table.getValueAt(0, 0));
    assertEquals("sleeps ", table.getValueAt(0, 1));
  }

  @Test public void autoAlignSkipsRepeatedWordsAndGoesOn() throws Exception {
    // The first pair supplies the word links that AutoAlign uses on CAT; "the" and "el" each occur
    // twice in CAT, so only cat, sees and dog get linked.
    ElicitationTool tool = start(pair("the dog sees a cat", "el perro ve un gato", "((1,1),(2,2),(3,3),(4,4),(5,5))", ""), CAT);
    tool.changeSentence(1);
    button(tool, "AutoAlign Pair").doClick();
    assertEquals("((2,2),(3,3),(5,5))", tool.alignField.getText());
  }

  @Test public void copyextCopiesIntoTheExtensionDirectory() throws Exception {
    File source = new File("copyext-" + System.nanoTime() + ".jar");
    byte[] bytes = {1, 2, 0, (byte) 255, 42};
    try {
      Files.write(source.toPath(), bytes);
      // Two directories are given, and the copy is expected in the first one, the home folder.
      System.setProperty("java.ext.dirs", home.getRoot().getPath() + File.pathSeparator + home.newFolder().getPath());
      copyext.main(new String[] {source.getName()});
      assertArrayEquals(bytes, Files.readAllBytes(new File(home.getRoot(), source.getName()).toPath()));
    } finally {
      // Cleared so the property can't affect later tests.
      System.clearProperty("java.ext.dirs");
      source.delete();
    }
  }
}
