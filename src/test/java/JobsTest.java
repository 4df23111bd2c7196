/*
 * Drives ElicitationTool end to end as a user would, through buttons and menu items found by their
 * text, mouse releases on words, key events and dialog answers from ToolTestBase. Covers opening a
 * corpus with an encoding header, moving between pairs, linking, undo, save and save-as, the close
 * prompt, search, glossaries, alternates and help. A click that opens a modal dialog is queued
 * with later or invokeLater so the test thread stays free to answer it; other clicks run directly
 * on the test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter.Highlight;

import org.junit.Test;

public class JobsTest extends ToolTestBase {
  /**
   * Modifier mask for ctrl-clicks, which collect words into a phrase instead of linking them.
   */
  static final int CTRL = InputEvent.CTRL_DOWN_MASK;

  /**
   * Reads a whole file as UTF-8, the encoding a save is expected to write.
   */
  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * Returns the showing frame with this title prefix that comes last in Frame.getFrames, or null
   * if there is none.
   */
  static JFrame window(String titleStart) {
    JFrame last = null;
    for (Frame f : Frame.getFrames()) {
      if (f.isShowing() && f.getTitle().startsWith(titleStart)) {
        last = (JFrame) f;
      }
    }
    return last;
  }

  static Highlight[] highlights(JTextField f) {
    return f.getHighlighter().getHighlights();
  }

  /**
   * Runs checkDirty on the event thread without waiting, so the test thread can answer any prompt
   * it shows; get() then returns its result, which the tests read as whether closing may go ahead.
   */
  static FutureTask<Boolean> closing(ElicitationTool tool) {
    FutureTask<Boolean> task = new FutureTask<>(tool::checkDirty);
    SwingUtilities.invokeLater(task);
    return task;
  }

  @Test public void openReadsTheHeaderSkipsCommentLinesAndIsOfferedAgain() throws Exception {
    File latin = new File(home.getRoot(), "latin.txt");
    // The bytes are ISO-8859-1 to match the encoding: header, so the accented word reads back
    // correctly only if the header is honoured; the '#' line must be skipped.
    Files.write(latin.toPath(), ("encoding: ISO-8859-1\nsrclang: English\ntgtlang: Spanish\n\n"
        + pair("the song", "la canción", "()", "take #2") + "# srcsent: skipped\n" + CAT).getBytes(StandardCharsets.ISO_8859_1));
    ElicitationTool tool = show(new JFrame(), "");
    later(button(tool, "Open"));
    answer(null, latin);
    assertEquals("the song", tool.srcSentField.getText());
    assertEquals("la canción", tool.tgtSentField.getText());
    assertEquals("take #2", tool.commentField.getText());
    assertTrue(((JFrame) tool.getTopLevelAncestor()).getTitle().endsWith(" English-Spanish"));
    assertEquals("English - Spanish Dictionary", tool.dictMenu.getText());
    assertEquals("Spanish - English Dictionary", tool.dictReverseMenu.getText());
    // A missing file is expected to bring an error dialog, closed with OK, and to leave the open
    // corpus unchanged.
    later(button(tool, "Open"));
    answer(null, new File(home.getRoot(), "missing.txt"));
    answer("OK", null);
    assertEquals("the song", tool.srcSentField.getText());
    button(tool, ">").doClick();
    tool.tgtSentField.setText("el gato mira al perro");
    button(tool, "Save").doClick();
    assertTrue(read(latin).contains("tgtsent: el gato mira al perro\n"));
    // Runs on the test thread with nothing there to answer a dialog, so after the save it must
    // return true without prompting.
    assertTrue(tool.checkDirty());
    ElicitationTool next = show(new JFrame(), "");
    // A new tool offers the recent file as a button with its name; clicking it reopens the file on
    // its first pair.
    button(next, "latin.txt").doClick();
    assertEquals("la canción", next.tgtSentField.getText());
  }

  @Test public void movingBetweenPairsKeepsEdits() throws Exception {
    ElicitationTool tool = start(DOG, CAT);
    tool.tgtSentField.setText("el perro se duerme");
    tool.commentField.setText("edited");
    link(tool, 1, 1);
    button(tool, ">").doClick();
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
    // Releasing Alt+Left in the target field goes back one pair, which must restore the edited
    // target, the comment and the alignment without the (1,1) link that clicking removed.
    tool.tgtSentField.dispatchEvent(new KeyEvent(tool.tgtSentField, KeyEvent.KEY_RELEASED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
    assertEquals("el perro se duerme", tool.tgtSentField.getText());
    assertEquals("((2,2),(3,3))", tool.alignField.getText());
    assertEquals("edited", tool.commentField.getText());
    // The index field is 1-based: typing 2 and pressing Enter shows the second pair.
    tool.sentIndexField.setText("2");
    tool.sentIndexField.postActionEvent();
    assertEquals("second", tool.commentField.getText());
  }

  @Test public void typingATranslationWithLinksAsksFirst() throws Exception {
    ElicitationTool tool = start(DOG);
    JTextField tgt = tool.tgtSentField;
    // The key is sent through invokeLater because typing into a target that has links opens a
    // modal question; No keeps the text and links, and Yes clears the alignment to () and takes
    // the character.
    Runnable type = () -> tgt.dispatchEvent(new KeyEvent(tgt, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
    SwingUtilities.invokeLater(type);
    answer("No", null);
    assertEquals("el perro duerme", tgt.getText());
    assertEquals("((1,1),(2,2),(3,3))", tool.alignField.getText());
    SwingUtilities.invokeLater(type);
    answer("Yes", null);
    assertEquals("()", tool.alignField.getText());
    assertTrue(tgt.getText().contains("x"));
  }

  @Test public void clickingWordsLinksUnlinksAndHighlights() throws Exception {
    ElicitationTool tool = start(pair("the dog sleeps", "el perro duerme", "()", ""));
    link(tool, 2, 2);
    link(tool, 1, 1);
    assertEquals("((1,1),(2,2))", tool.alignField.getText());
    // Linking a pair that is already linked removes it.
    link(tool, 2, 2);
    assertEquals("((1,1))", tool.alignField.getText());
    // Clicking source word 1 alone highlights its linked target word "el", offsets 0 to 2.
    click(tool.srcSentField, 1, 0);
    Highlight[] matched = highlights(tool.tgtSentField);
    assertEquals(1, matched.length);
    assertEquals(0, matched[0].getStartOffset());
    assertEquals(2, matched[0].getEndOffset());
    // The indicator is painted into an image and its middle row is scanned; at least one orange
    // pixel is expected while the (1,1) link remains.
    AlignmentIndicator indicator = find(tool, AlignmentIndicator.class, null);
    BufferedImage image = new BufferedImage(indicator.width, indicator.height, BufferedImage.TYPE_INT_RGB);
    indicator.paint(image.getGraphics());
    boolean orange = false;
    for (int x = 0; x < indicator.width; x++) {
      orange |= image.getRGB(x, indicator.height / 2) == Color.orange.getRGB();
    }
    assertTrue(orange);
    button(tool, "Clear Highlights").doClick();
    assertEquals(0, highlights(tool.srcSentField).length + highlights(tool.tgtSentField).length);
    // Clicking inside the first link of the alignment text highlights both of its words: "the"
    // ends at 3 and "el" at 2.
    click(tool.alignField, 1, 0);
    assertEquals(3, highlights(tool.srcSentField)[0].getEndOffset());
    assertEquals(2, highlights(tool.tgtSentField)[0].getEndOffset());
  }

  @Test public void ctrlClickedWordsMakeAPhrase() throws Exception {
    ElicitationTool tool = start(CAT);
    // Ctrl-clicks collect words 1 and 2 on each side; Add Phrase then writes them as one link,
    // with a space between the numbers on each side.
    click(tool.srcSentField, 1, CTRL);
    click(tool.srcSentField, 2, CTRL);
    click(tool.tgtSentField, 1, CTRL);
    click(tool.tgtSentField, 2, CTRL);
    button(tool, "Add Phrase").doClick();
    assertEquals("((1 2,1 2))", tool.alignField.getText());
  }

  @Test public void undoAndRedoAlignmentChanges() throws Exception {
    ElicitationTool tool = start(CAT);
    link(tool, 2, 2);
    link(tool, 5, 5);
    // Each link is one undo step, so two undos empty the alignment and one redo brings back (2,2).
    button(tool, "Undo Previous").doClick();
    assertEquals("((2,2))", tool.alignField.getText());
    button(tool, "Undo Previous").doClick();
    assertEquals("()", tool.alignField.getText());
    button(tool, "Redo Previous").doClick();
    assertEquals("((2,2))", tool.alignField.getText());
  }

  @Test public void saveAndSaveAsWriteTheCorpusBack() throws Exception {
    File latin = new File(home.getRoot(), "latin.txt");
    // The second pair has no tgtsent line and has an extra alternate line, which the save must
    // keep.
    Files.write(latin.toPath(), ("encoding: ISO-8859-1\nsrclang: English\ntgtlang: Japanese\n\n" + DOG
        + "newpair\nsrcsent: the dog sleeps\nalternate\n").getBytes(StandardCharsets.ISO_8859_1));
    ElicitationTool tool = show(new JFrame(), latin.getPath());
    // Japanese text can't be written in ISO-8859-1, and the test expects the saved header to
    // switch to UTF8.
    tool.tgtSentField.setText("犬が寝る");
    button(tool, "Save").doClick();
    String saved = read(latin);
    assertTrue(saved.startsWith("encoding: UTF8\nsrclang: English\n"));
    assertTrue(saved.contains("tgtsent: 犬が寝る\naligned: ((1,1),(2,2),(3,3))\n"));
    assertTrue(saved.contains("alternate\n"));
    File copy = new File(home.getRoot(), "copy.txt");
    later(button(tool, "Save As"));
    answer(null, copy);
    ElicitationTool reopened = show(new JFrame(), copy.getPath());
    assertEquals("犬が寝る", reopened.tgtSentField.getText());
    reopened.changeSentence(1);
    // On the reopened copy, the second pair's alternate line is expected to enable Delete
    // Alternate.
    assertTrue(reopened.deleteAlternateMenu.isEnabled());
  }

  @Test public void closingWithChangesAsksToSaveAndSettingsAreKept() throws Exception {
    ElicitationTool tool = start(CAT);
    JFrame frame = (JFrame) tool.getTopLevelAncestor();
    JScrollBar master = null;
    // The last JScrollBar directly inside the tool is taken as the shared bar; setting it to 40
    // must move the target pane's horizontal bar to 40 as well.
    for (Component c : tool.getComponents()) {
      master = c instanceof JScrollBar ? (JScrollBar) c : master;
    }
    master.setValue(40);
    assertEquals(40, ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, tool.tgtSentField)).getHorizontalScrollBar().getValue());
    link(tool, 2, 2);
    later(button(tool, "Independent"));
    answer("OK", null);
    // Closing with an unsaved link prompts; Cancel keeps the frame open and leaves the file
    // unsaved.
    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    answer("Cancel", null);
    assertTrue(frame.isShowing());
    File corpus = new File(home.getRoot(), "corpus.txt");
    assertFalse(read(corpus).contains("((2,2))"));
    // Closing the prompt without choosing counts as not closing.
    FutureTask<Boolean> dismissed = closing(tool);
    answer(null, null);
    assertFalse(dismissed.get());
    // Turning corpus.txt into a directory makes the save fail: Yes to save, then OK on the error,
    // and closing is refused.
    assertTrue(corpus.delete() && corpus.mkdir());
    FutureTask<Boolean> failed = closing(tool);
    answer("Yes", null);
    answer("OK", null);
    assertFalse(failed.get());
    // Once the directory is removed, Yes saves the file and closing may go ahead.
    assertTrue(corpus.delete());
    FutureTask<Boolean> close = closing(tool);
    answer("Yes", null);
    assertTrue(close.get());
    assertTrue(read(corpus).contains("aligned: ((2,2))\n"));
    // History holds the corpus path and WorkingDir holds its folder.
    Properties settings = settings(tool);
    assertEquals(corpus.getPath(), settings.getProperty("History"));
    assertEquals(home.getRoot().getPath(), settings.getProperty("WorkingDir"));
    // A new tool built from these settings offers corpus.txt as a button and keeps the source
    // pane's horizontal bar always shown.
    ElicitationTool next = show(new JFrame(), "");
    assertNotNull(button(next, "corpus.txt"));
    assertEquals(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS,
        ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, next.srcSentField)).getHorizontalScrollBarPolicy());
  }

  @Test public void searchSourceAndCommentsAndGoToTheRowsPair() throws Exception {
    ElicitationTool tool = start(DOG, CAT);
    // "Dog" matches "dog", so the search ignores case; column 1 holds the aligned target words
    // with a trailing space and column 2 the 1-based pair number.
    JTable table = search(tool, "Dog", ElicitationTool.SRC);
    assertEquals("perro ", table.getValueAt(0, 1));
    assertEquals("dog", table.getValueAt(1, 0));
    assertEquals("2", table.getValueAt(1, 2));
    // Closing the search window hides it; search opens it again through its menu button.
    tool.searchFrame.dispatchEvent(new WindowEvent(tool.searchFrame, WindowEvent.WINDOW_CLOSING));
    assertFalse(tool.searchFrame.isShowing());
    // Field 2 searches comments; only CAT's comment matches, and its second row has an empty pair
    // number.
    table = search(tool, "second", 2);
    assertEquals("2", table.getValueAt(0, 2));
    assertEquals("", table.getValueAt(1, 2));
    // Selecting a result row moves the tool to that row's pair.
    table.setRowSelectionInterval(0, 0);
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
  }

  @Test public void glossaryBothWaysAndItsSave() throws Exception {
    ElicitationTool tool = start(DOG, CAT);
    // Only DOG has links, so the glossary rows come from its three links, in alphabetical order of
    // the first column.
    tool.dictMenu.doClick();
    JTable table = find(window("Glossary"), JTable.class, null);
    assertEquals("dog", table.getValueAt(0, 0));
    assertEquals("perro", table.getValueAt(0, 1));
    tool.dictReverseMenu.doClick();
    JFrame reverse = window("Glossary:  Spanish - English");
    // The reverse glossary lists the Spanish words first: duerme, el, perro, so its first row
    // gives "sleeps".
    assertEquals("sleeps", find(reverse, JTable.class, null).getValueAt(0, 1));
    File gloss = new File(home.getRoot(), "Spanish-English.gloss");
    later(find(reverse, JMenuItem.class, "Save"));
    answer(null, gloss);
    // Each entry is the word, then each translation on a tab-indented line, then a blank line.
    assertEquals("duerme\n\tsleeps\n\nel\n\tthe\n\nperro\n\tdog\n\n", read(gloss));
  }

  @Test public void addAndDeleteAnAlternate() throws Exception {
    ElicitationTool tool = start(DOG, CAT);
    // Add Alternate adds a pair with the current source and an empty target, shows it and raises
    // corpusSize by one; deleting it goes back to DOG and leaves CAT at index 1.
    button(tool, "Add Alternate").doClick();
    assertEquals(3, tool.corpusSize);
    assertEquals("the dog sleeps", tool.srcSentField.getText());
    assertEquals("", tool.tgtSentField.getText());
    tool.deleteAlternateMenu.doClick();
    assertEquals(2, tool.corpusSize);
    assertEquals("el perro duerme", tool.tgtSentField.getText());
    tool.changeSentence(1);
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
  }

  @Test public void helpPageAndAboutBox() throws Exception {
    ElicitationTool tool = start(DOG);
    // The help page must contain the "Aligning words" section; the About box is modal, so it is
    // opened with later and closed with OK.
    button(tool, "Help Contents").doClick();
    assertTrue(find(window("Help"), JEditorPane.class, null).getText().contains("Aligning words"));
    later(button(tool, "About Align Tool"));
    answer("OK", null);
  }
}
