import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class ElicitationTool extends JPanel {

  //Stores the current set of sentence pairs
  private Vector sentPairs;
  //Available interface languages
  private Vector availableLocales;
  //Current interface language
  private String currentLocale;
  //Init file
  private File initfile;
  //Language labels
  public String srcLang;
  public String tgtLang;
  //Dictionary menu items
  JMenuItem dictMenu;
  JMenuItem dictReverseMenu;
  JMenuItem deleteAlternateMenu;
  JButton alternateAddButton;
  //Current sentence index
  public int sentIndex;
  //Size of corpus
  public int corpusSize;
  //Holds current matched source index
  public int srcWordIndex;
  //Holds current matched target index
  public int tgtWordIndex;
  //Stores list of current selected source and target words
  public TreeSet srcWordIndices;
  public TreeSet tgtWordIndices;
  //Current selected source word start and end indices
  public int srcwstart;
  public int srcwend;
  //Current selected target word start and end indices
  public int tgtwstart;
  public int tgtwend;
  //Current selected word start and end indices used during operations
  public int tmpwstart;
  public int tmpwend;
  //True if source word selected
  public boolean srcReady;
  //True if target word selected
  public boolean tgtReady;
  //Corpus mode
  public int mode;
  //Message file name
  public String msgfile;
  public String msgBase;
  //Message index
  public int msgIndex;
  //Delimeter for language specific morphology features
  final char morphdelim = '+';
  //Socket connection to the feature server
  public Socket featureSocket;
  public PrintWriter featureOut;
  public BufferedReader featureIn;
  public String featureServer;
  public int featurePort;
  //Start and end of change block (for socket connection)
  public int blockstart;
  public int blockend;
  //Corpus modes
  public static final int BATCH = 0;
  public static final int INTER = 1;
  //Store current sets of marked matches
  public Vector markedMatches;
  //Set use
  public static final int SRC =0;
  public static final int TGT = 1;
  //Change Type
  public static final int ADD=0;
  public static final int DEL=1;
  public int changeType;
  //Current filename
  public File corpusFile;
  //Debug mode
  private boolean debug;
  //Interactive flag
  private boolean interactive;
  //File encoding
  private String encoding;
  //Interface language variant
  private static String locale;
  //Encoding of the file read in
  private String fileencoding;
  //Home Dir
  private String homedir;
  //Last filename opened for user
  private String lastfilename;
  //Working dir
  private String workingdir;
  //Properties
  private Properties props;
  //Toplevel frame
  private JFrame frame;
  //Reset button
  private JButton clearButton;
  //Navigation buttons
  private JButton firstButton;
  private JButton prevButton;
  private JButton nextButton;
  private JButton lastButton;
  //Label for Sentence Context
  private JLabel contextLabel;
  //Sentence context label
  private JLabel sentContextLabel;
  //Label for Source Sentence
  private JLabel sourceLabel;
  //Label for Target Sentence
  private JLabel targetLabel;
  //Label for Alignment Indicator
  private JLabel alignmentLabel;
  //Label for Comment Field
  private JLabel commentLabel;
  //Label for Alternate Field
  private JLabel alternateLabel;
  //Master bar
  private JScrollBar masterBar;
  //Source and target scroll boxes
  private JScrollPane srcSentScroll;
  private JScrollPane tgtSentScroll;
  //Hold alignment indicator
  private JScrollPane pairScroll;
  private boolean independentScroll;
  //Graphical fields
  //Field containing sentence context
  public JTextField sentContextField;
  //Sentence Index field
  public JTextField sentIndexField;
  //Field containing source sentence
  public JTextField srcSentField;
  //Field containing target sentence
  public JTextField tgtSentField;
  //Field containing String representing alignment
  public JTextField alignField;
  //Field containing sentence comments
  public JTextField commentField;
  //Length of text fields
  private final int textFieldLength = 400;
  //Combobox holding change type information (add or delete)
  private JComboBox changeTypeBox;
  //Image representing word alignments
  private AlignmentIndicator alignIndicator;
  //Text font
  private static String textFont = "Arial Unicode MS";
  //Font size
  private int fontSize;
  //Corpus selection file chooser
  private JFileChooser cfchooser;
  //Undo information
  private Vector undoInfo;
  //Current position in undo stack
  private int undoIndex;
  //True if processing Undo command
  private boolean inUndo;
  //Flag for edited target sentence
  private boolean inChange;
  //True if changes have been made since the last save 
  private boolean dirty;
  //True if warning message about alignment has already been given
  private boolean alwaysEraseOnChange;
  //Search Frame
  JFrame searchFrame;
  //Glossary Frame
  private JFrame dictFrame;
  //Source-Target Dictionary
  public final HashMap srcDictionary = new HashMap();
  //Target-Source Dictionary
  public final HashMap tgtDictionary = new HashMap();
  //Highlighter used to color matches
  static DefaultHighlighter.DefaultHighlightPainter dhp_yellow = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
  static DefaultHighlighter.DefaultHighlightPainter dhp_green = new DefaultHighlighter.DefaultHighlightPainter(Color.green);
  static DefaultHighlighter.DefaultHighlightPainter dhp_red = new DefaultHighlighter.DefaultHighlightPainter(Color.red);

  //Undo record of an alignment change
  class ActionInfo {
    public int actionType;
    public TreeSet actionSrc;
    public TreeSet actionTgt;
    public ActionInfo(int actionType, TreeSet actionSrc,TreeSet actionTgt) {
      this.actionType = actionType;
      this.actionSrc = actionSrc;
      this.actionTgt = actionTgt;
    }
  }
	
  public void ElicitationToolInit(JFrame frame, String filename, String encoding) {
    this.encoding = encoding;
    this.frame = frame;
    this.mode = BATCH;
    this.srcReady = false;
    this.tgtReady = false;
    this.debug = false;
    this.dirty = false;
    if (this.debug) {
      System.out.println("In constructor\n");
    }
    this.corpusSize = 0;
    this.props = new Properties();
    tgtLang = "";
    srcLang = "";
    fileencoding = "UTF8";
    fontSize = 14;
    independentScroll = false;
    markedMatches = new Vector(6);
    availableLocales= new Vector(2);
    availableLocales.add("English");
    availableLocales.add("Español");
    currentLocale = "en";
    undoInfo = new Vector();
    alwaysEraseOnChange = false;
    workingdir = System.getProperty("user.home");
    lastfilename = null;
    loadInitFile();
    loadGUI();
    if (filename.length() != 0) {
      this.corpusFile = new File(filename);
      loadCorpus(corpusFile);
    }
  }
	
  public ElicitationTool(JFrame frame,String filename, String encoding) {
    ElicitationToolInit(frame,filename,encoding);
  }
	
  public ElicitationTool(JFrame frame,String filename) {
    ElicitationToolInit(frame,filename,"UTF8");
  }
	
  public ElicitationTool(JFrame frame) {
    ElicitationToolInit(frame,"","UTF8");
  }
	
  public ElicitationTool(JFrame frame,String server,int port) {
    ElicitationToolInit(frame,"","UTF8");
    this.mode = INTER;
    if (this.debug) {
      System.out.println("In constructor\n");
    }
    sentPairs = new Vector(200);
    try {
      this.featurePort = port;
      this.featureServer = server;
      this.featureSocket = new Socket(featureServer, featurePort);
      this.featureOut = new PrintWriter(featureSocket.getOutputStream(), true);
      this.featureIn = new BufferedReader(new InputStreamReader(featureSocket.getInputStream()));
    } catch (UnknownHostException e) {
      System.err.println("Don't know about host: "+ server);
      System.exit(1);
    } catch (IOException e) {
      System.err.println("Couldn't get I/O for the connection to: " +server + ".");
      System.exit(1);
    }
    appendCorpusSocket();
    if (this.debug) {
      System.out.println("Running append corpus\n");
    }
  }
	
  public void timeStamp(String eventType) {
    File f=null;
    DateFormat df;
    Date d;
    String datetime="";
    if(homedir!= null) {
      f = new File(homedir+"/.etlog.txt");
      try {
	FileOutputStream fos = new FileOutputStream(f,true);
	PrintStream output = new PrintStream(fos);
	df= DateFormat.getTimeInstance();
	d = new Date();
	datetime=	df.format(d);
	output.println(eventType+"\t"+datetime);
	fos.close();
      } catch (IOException e) {
	e.printStackTrace();
      }
    }
  }

  void loadInitFile() {
    initfile=null;
    homedir = System.getProperty("user.home");
    if(homedir == null) {
      return;
    }
    initfile=new File(homedir+ "/.avenue");
		
    if(initfile.exists()) {
      try {
	FileInputStream fis = new FileInputStream(initfile);
	props.load(fis);
	fis.close();
      } catch (IOException e) {
	e.printStackTrace();
      }
    }
    lastfilename=props.getProperty("History", "");
    workingdir=props.getProperty("WorkingDir", System.getProperty("user.home"));
    this.currentLocale = props.getProperty("CurrentLocale","EN");
		
    if (props.getProperty("IndependentScroll", "false").equals("true")) {
      independentScroll = true;
    } else {
      independentScroll = false;
    }
    if (locale != null) {
      return;
    }
    if (currentLocale.equalsIgnoreCase("ES")) {
      Locale.setDefault(new Locale("es", "CL"));	
    } else if (currentLocale.equalsIgnoreCase("EN")) {
      Locale.setDefault(Locale.US);
    }
  }
	
  void saveInitFile() {
    props.setProperty("History",lastfilename);
    props.setProperty("CurrentLocale",currentLocale);
    props.setProperty("WorkingDir",workingdir);
    if (independentScroll) {
      this.props.setProperty("IndependentScroll", "true");
    } else {
      this.props.setProperty("IndependentScroll", "false");
    }
    try {
      FileOutputStream fos = new FileOutputStream(initfile);
      props.store(fos, " Elicitation Tool properties.  Automatically generated.  Do not edit");
      fos.close();
    } catch(IOException e) {
      e.printStackTrace();
    }
  }

  // Modify displayed sentence
  void changeSentence(int newsent) {
    SentPair currentPair;
    SentPair newPair;
		
    currentPair = (SentPair)sentPairs.elementAt(sentIndex);
    if(!currentPair.tgtSent.equals(tgtSentField.getText())) {
      currentPair.tgtSent = tgtSentField.getText();
    }
    if(!currentPair.alignment.equals(alignField.getText())) {
      currentPair.alignment = alignField.getText();
    }
    if(!currentPair.comment.equals(commentField.getText()) ) {
      currentPair.comment = commentField.getText();
    }
    newPair = (SentPair)sentPairs.elementAt(newsent);
    if(newPair != null) {
      sentIndex=newsent;
      sentIndexField.setText(Integer.toString(newsent+1));
      sentContextField.setText(newPair.context);
      srcSentField.setText(newPair.srcSent);
      tgtSentField.setText(newPair.tgtSent);
      alignField.setText(newPair.alignment);
      commentField.setText(newPair.comment);
      if(newPair.alternate) {
	alternateLabel.setText("ALT");
	deleteAlternateMenu.setEnabled(true);
      } else {
	alternateLabel.setText("    ");
	deleteAlternateMenu.setEnabled(false);
      }
    }
    tgtSentField.requestFocus();
    undoInfo.removeAllElements();
    undoIndex=0;
    inUndo=false;
    tgtReady = false;
    srcReady = false;
    srcWordIndices.clear();
    tgtWordIndices.clear();
    markedMatches.clear();
    alignIndicator.update(alignIndicator.getGraphics());
    masterBar.setValue(0);
    this.srcSentScroll.getHorizontalScrollBar().setValue(0);
    pairScroll.getHorizontalScrollBar().setValue(0);
    this.tgtSentScroll.getHorizontalScrollBar().setValue(0);
		
  }
	
  // Get word index from character position
  int getWordIndex(String line,int wordpos,int wordend) {
    int i;
    int length;
    int wstart=0;
    int wend=0;
    int wordindex=0;
    length=line.length();
    i=0;
    while((!Character.isLetterOrDigit(line.charAt(i)))&&(i<length))  {
      i++;
    }
    int inword=1;
    wstart=i;
    while(i < length) {
      //A word starts at a non-delimiter outside a word and ends at a delimiter inside one
      if((Character.isWhitespace(line.charAt(i)))||
	 (line.charAt(i)==morphdelim)||
	 (inword!=1)) {
	if((!Character.isWhitespace(line.charAt(i)))&&
	   (line.charAt(i)!=morphdelim)&&(inword==0)) {
	  inword=1;
	  wstart=i;
	} else {
	  if(((Character.isWhitespace(line.charAt(i)))||
	      (line.charAt(i)==morphdelim))&&(inword==1)) {
	    wordindex++;
	    inword=0;
	    wend=i;
	    if(debug) {
	      System.out.println("indices "+wstart+" "+wend);
	    }
	    if((wstart==wordpos)&&(wend==wordend)) {
	      return wordindex;
	    }
	  }
	}
      }
      i++;
    }
    if(debug) {
      System.out.println("indices "+wstart+" "+wend);
    }
    if((inword==1)&&(wstart==wordpos)&&(length==wordend)) {
      wordindex++;
      return wordindex;
    }
    return -1;
  }
	

	
  int getWordIndex(String line,int wordpos) {
    int i;
    int length;
    int wstart=0;
    int wend=0;
    int wordindex=0;
    length=line.length();
		
    i=0;
    //Move to start of next word
    while((i<length)&&(Character.isWhitespace(line.charAt(i)))) {
      i++;
    }
		
    int inword=1;
    wstart=i;
    while(i < length) {
      //A word starts at a non-delimiter outside a word and ends at a delimiter inside one
      if((Character.isWhitespace(line.charAt(i)))||
	 (line.charAt(i)==morphdelim)||
	 (inword!=1)) {
	if((!Character.isWhitespace(line.charAt(i)))&&
	   (line.charAt(i)!=morphdelim)&&(inword==0)) {
	  inword=1;
	  wstart=i;
	} else {
	  if(((Character.isWhitespace(line.charAt(i)))||
	      (line.charAt(i)==morphdelim))&&(inword==1)) {
	    wordindex++;
	    inword=0;
	    wend=i;
	    if(debug) {
	      System.out.println("indices "+wstart+" "+wend);
	    }
	    if((wstart<=wordpos)&&(wordpos<=wend)) {
	      tmpwstart=wstart;
	      tmpwend=wend;
	      return wordindex;
	    }
	  }
	}
      }
      i++;
    }
    if(debug) {
      System.out.println("indices "+wstart+" "+wend);
    }
    if(inword==1) {
      wend=i;
      if((wstart<=wordpos)&&(wordpos<=wend)) {
	wordindex++;
	tmpwstart=wstart;
	tmpwend=wend;
	return wordindex;
      }
    }
    return -1;
  }
	

  void getOffsetsAtIndex(String sentence,int wordindex,int[] offsets) {
    int i;
    int length;
    int wstart=0;
    int wend=0;
    int wordcount=0;
    length=sentence.length();
		
    i=0;
    //Move to start of next word
    while((i<length)&&(Character.isWhitespace(sentence.charAt(i)))) {
      i++;
    }
		
    int inword=1;
    wstart=i;
    while(i < length) {
      //A word starts at a non-delimiter outside a word and ends at a delimiter inside one
      if((Character.isWhitespace(sentence.charAt(i)))||
	 (sentence.charAt(i)==morphdelim)||
	 (inword!=1)) {
	if((!Character.isWhitespace(sentence.charAt(i)))&&
	   (sentence.charAt(i)!=morphdelim)&&(inword==0)) {
	  inword=1;
	  wstart=i;
	} else {
	  if(((Character.isWhitespace(sentence.charAt(i)))||
	      (sentence.charAt(i)==morphdelim))&&(inword==1)) {
	    wordcount++;
	    inword=0;
	    wend=i;
	    if(debug) {
	      System.out.println("indices "+wstart+" "+wend+" word count "+wordcount+" wordindex "+wordindex);
	    }
	    if((wordcount==wordindex)) {
	      if(debug) {
		System.out.println("wstart equals wend, returning "+sentence.substring(wstart,wend));
	      }
	      offsets[0]=wstart;
	      offsets[1]=wend;
	      if(debug) {
		System.out.println("src starthl "+offsets[0]+" endhl "+offsets[1]);
	      }
							
	      return;
	    }
	  }
	}
      }
      i++;
    }
    if(inword==1) {
      wend=i;
      wordcount++;
      if((wordcount==wordindex)) {
	offsets[0]=wstart;
	offsets[1]=wend;
	if(debug) {
	  System.out.println("src starthl "+offsets[0]+" endhl "+offsets[1]);
	}
	return;
      }
    }
    if(debug) {
      System.out.println("indices "+wstart+" "+wend+" word count "+wordcount+" wordindex "+wordindex);
    }
    offsets[0]=0;
    offsets[1]=0;
    if(debug) {
      System.out.println("src starthl "+offsets[0]+" endhl "+offsets[1]);
    }
    return;
  }
	
  // Display matches word matches indicated by alignment substring
  void showMatch(int substringstart) {
    int startindex=0;
    int endindex=0;
    int i;
    int[] offsets = new int[2];
    Vector srcIndices = new Vector();
    Vector tgtIndices = new Vector();
    String output = alignField.getText();
    if (output.equals("()")) {
      return;
    }
    tgtWordIndices.clear();
    srcWordIndices.clear();
    startindex = output.lastIndexOf("(",substringstart)+1;
    endindex = output.indexOf(")",substringstart);
    //While in source string, pick up matching source indices
    i=startindex;
    while(Character.isWhitespace(output.charAt(i))) {
      i++;
    }
    while(output.charAt(i) != ',') {
      startindex = i;
      while(Character.isDigit(output.charAt(i))) {
	i++;
      }
      srcIndices.add(new Integer(output.substring(startindex,i)));
      while(Character.isWhitespace(output.charAt(i))) {
	i++;
      }
    }
    //Move to target string
    i++;
    while(Character.isWhitespace(output.charAt(i))) {
      i++;
    }
    //While within target string, pick up indices
    while(output.charAt(i) != ')') {
      startindex = i;
      while(Character.isDigit(output.charAt(i))) {
	i++;
      }
      tgtIndices.add(new Integer(output.substring(startindex,i)));
      while(Character.isWhitespace(output.charAt(i))) {
	i++;
      }
    }
    try {
      markedMatches.clear();
      markedMatches.add(srcIndices.get(0));
      markedMatches.add(tgtIndices.get(0));
      markedMatches.add(Color.orange);
      alignIndicator.update(alignIndicator.getGraphics());
      highlightAlignments();
      srcSentField.getHighlighter().removeAllHighlights();
      for (i=0;i<srcIndices.size();i++) {
	int wordIndex = ((Number)srcIndices.get(i)).intValue();
	getOffsetsAtIndex(srcSentField.getText(),wordIndex,offsets);
	if(debug) {
	  System.out.println("src starthl "+offsets[0]+" endhl "+offsets[1]);
	}
	srcSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_yellow);
      }
      tgtSentField.getHighlighter().removeAllHighlights();
      for (i=0;i<tgtIndices.size();i++) {
	int wordIndex = ((Number)tgtIndices.get(i)).intValue();
	getOffsetsAtIndex(tgtSentField.getText(),wordIndex,offsets);
	if(debug) {
	  System.out.println("tgt starthl "+offsets[0]+" endhl "+offsets[1]);
	}
	tgtSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_yellow);
      }
    } catch (BadLocationException e) {
      System.err.println(e.toString());
    }
  }
	
  // Highlight matching source and target words
  void showMatches(int set, int wordindex) {
    int i,j,k;
    int[] offsets = new int[2];
    Vector links[];
    markedMatches.clear();
    //wordalignstr contains source and target word indeces separated by space,
    //sets are enclosed in parentheses, and sets are separated by commas
    String wordalignstr =(alignField.getText());
    links = parseAlignments(wordalignstr);
    //Set highlighters
    //Clear
    this.srcSentField.getHighlighter().removeAllHighlights();
    this.tgtSentField.getHighlighter().removeAllHighlights();
		
    for (j=0;((links != null)&&(j<links.length));j+=2) {
      try {
	if (set==TGT) {
	  if (links[j+1].contains(wordindex)) {
	    for(k=0;k<links[j].size();k++) {
	      i = ((Integer)links[j].get(k)).intValue();
	      getOffsetsAtIndex(srcSentField.getText(),i,offsets);
	      if(debug) {
		System.out.println("src starthl "+offsets[0]+" endhl "+offsets[1]);
	      }
	      this.srcSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_yellow);
	    }
	    for (k=0;k<links[j+1].size();k++) {
	      i = ((Integer)links[j+1].get(k)).intValue();
	      getOffsetsAtIndex(tgtSentField.getText(),i,offsets);
	      if(debug) {
		System.out.println("tgt starthl "+offsets[0]+" endhl "+offsets[1]);
	      }
	      this.tgtSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_yellow);
	    }
	    markedMatches.add(links[j].get(0));
	    markedMatches.add(links[j+1].get(0));
	    markedMatches.add(Color.orange);
	  }
	}
	if (set==SRC){
	  if (links[j].contains(wordindex)) {
	    for (k=0;k<links[j+1].size();k++) {
	      i = ((Integer)links[j+1].get(k)).intValue();
	      getOffsetsAtIndex(tgtSentField.getText(),i,offsets);
	      if(debug) {
		System.out.println("tgt starthl "+offsets[0]+" endhl "+offsets[1]);
	      }
	      this.tgtSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_yellow);
	    }
	    for (k=0;k<links[j].size();k++) {
	      i=((Integer)links[j].get(k)).intValue();
	      getOffsetsAtIndex(srcSentField.getText(),i,offsets);
	      if(debug) {
		System.out.println("src starthl "+offsets[0]+" endhl "+offsets[1]);
	      }
	      this.srcSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_yellow);
	    }
	    markedMatches.add(links[j].get(0));
	    markedMatches.add(links[j+1].get(0));
	    markedMatches.add(Color.orange);
	  }
	}
      } catch (BadLocationException e) {
	System.err.println(e.toString());
      }
    }
    alignIndicator.update(alignIndicator.getGraphics());
    highlightAlignments();

  }
	
	
  // Delete match from alignment display
  boolean delMatch(int src, int tgt) {
    //Space the links as they are rebuilt below, so that the one to delete is found
    StringBuffer sb = new StringBuffer(alignField.getText().replaceAll("\\s+"," ").replaceAll(" ?([(),]) ?","$1"));
    String output = sb.toString();
    int i;
    int j;
    int k;
    String wordstr="";
    int startindex=0;
    Integer d;
		
    if(debug) {
      System.out.println("Try to delete "+wordstr);
    }
    Vector links[];
    links = parseAlignments(output);
    Vector v1;
    Vector v2;
		
    for(j=0;(links!=null)&&(j<links.length);j+=2) {
      if((links[j].contains(src)) && (links[j+1].contains(tgt))) {
	wordstr="(";
	v1 = links[j];
	for(k=0;k<v1.size();k++) {
	  d = (Integer)v1.get(k);
	  wordstr+=d;
	  if((k+1) < v1.size()) {
	    wordstr += " ";
	  }
	}
	wordstr+=",";
				
	v2 = links[j+1];
	for (k=0;k<v2.size();k++) {
	  d = (Integer)v2.get(k);
	  wordstr+=d;
	  if((k+1) < v2.size()) {
	    wordstr += " ";
	  }
	}
	wordstr+=")";
				
	startindex = output.indexOf(wordstr);
	if(startindex!=-1) {
	  //Found string to delete, now delete it
	  i = startindex+wordstr.length();
	  //If next index is delimeter, delete it
	  if(output.charAt(i)==',') {
	    i++;
	    //Move to end of whitespace
	    while(Character.isWhitespace(output.charAt(i))) {
	      i++;
	    }
	  } else if (output.charAt(i)==')') {
	    if((Character.isWhitespace(output.charAt(startindex-1)))) {
	      while(Character.isWhitespace(output.charAt(startindex-1))) {
		startindex--;
	      }
	    }
	    if((output.charAt(startindex-1) == ',')) {
	      startindex--;
	    }
	  }
	  sb.delete(startindex,i);
	  break;
	}
      }
    }
    alignField.setText(sb.toString());
    markedMatches.clear();
    alignIndicator.update(alignIndicator.getGraphics());
    highlightAlignments();
    dirty=true;
    srcWordIndices.clear();
    tgtWordIndices.clear();
    if(!inUndo) {
      for(i=0;i<undoIndex;i++) {
	undoInfo.removeElementAt(0);
      }
      //Push change onto undo stack
      undoInfo.add(0,new ActionInfo(DEL,new TreeSet(links[j]),new TreeSet(links[j+1])));
      undoIndex=0;
    }
    return true;
  }

  Vector[] parseAlignments(String alignmentstring) {
    String alignstring;
    int i,j;
    int length;
    int offset=0;
    int startindex=0;
    int openparenwordcount=0;
    Vector[] links = null;
		
    alignstring = alignmentstring;
		
    if (!alignstring.equals("()")) {
      //Count number of sets of elements
      offset = 1;
      //Find number of parens, set must occur in pairs
      while((offset = alignstring.indexOf('(',offset))!=-1) {
	offset++;
	openparenwordcount++;
      }
      links = new Vector[openparenwordcount*2];
      length=alignstring.length();
      i=2; //Move past initial parens
      for(j=0;j<openparenwordcount*2;j++) {
	links[j] = new Vector();
      }
      j=0;
			
      while(i<length-1) {
	//Move to start of next word
	while(Character.isWhitespace(alignstring.charAt(i))) {
	  i++;
	}
	//While in source string, pick up matching src indices
	while(alignstring.charAt(i) != ',') {
	  startindex = i;
	  //Move to end of word
	  while(Character.isDigit(alignstring.charAt(i))) {
	    i++;
	  }
	  //Add source word to List
	  links[j].add(new Integer(alignstring.substring(startindex,i)));
	  //Move to start of next word
	  while(Character.isWhitespace(alignstring.charAt(i))) {
	    i++;
	  }
	}
	//Move to target string
	j++;
	i++;
	while(Character.isWhitespace(alignstring.charAt(i))) {
	  i++;
	}
	//While within target string, pick up indices
	while(alignstring.charAt(i) != ')') {
	  startindex = i;
	  while(Character.isDigit(alignstring.charAt(i))) {
	    i++;
	  }
	  //Add target word to List
	  links[j].add(new Integer(alignstring.substring(startindex,i)));
	  //Move to start of next string
	  while(Character.isWhitespace(alignstring.charAt(i))) {
	    i++;
	  }
	}
	j++;
	i++;
	while(Character.isWhitespace(alignstring.charAt(i))) {
	  i++;
	}
	if(alignstring.charAt(i)==',') {
	  i++;
	}
	while((i<length)&&(Character.isWhitespace(alignstring.charAt(i)))) {
	  i++;
	}
	if((i<length)&&(alignstring.charAt(i)=='(')) {
	  i++;
	}
      }
    }
    return links;
  }


  // Set Word Highlighters in alignment editor
  //"(1 2 3 4 5,1 2 3 4 5)"
  void highlightAlignments() {
    String text;
    int i,j,k;
    int offset=0;
    int length;
    int openparenwordcount=0;
    Vector[] links = null;
    int startindex=0;
    int numstart=0;
    int endindex=0;
    text=alignField.getText();
    alignField.getHighlighter().removeAllHighlights();
    //Don't highlight if empty set
    if (text.equals("()") || text.equals("")) {
      return;
    }
		
    //Count number of sets of elements
    offset = 1;
    //Find number of parens, set must occur in pairs
    while((offset = text.indexOf('(',offset))!=-1) {
      offset++;
      openparenwordcount++;
    }
		
    links = new Vector[openparenwordcount*2];
    length=text.length();
    i=2; //Move past initial parens
    for(j=0;j<openparenwordcount*2;j++) {
      links[j] = new Vector();
    }
    j=0;
		
    while(i<length-1) {
      //Move to start of next word
      while(Character.isWhitespace(text.charAt(i))) {
	i++;
      }
      //Get start of set of words
      startindex = i;
      //While in source string, pick up matching src indices
      while(text.charAt(i) != ',') {
	numstart = i;
	//Move to end of word
	while(Character.isDigit(text.charAt(i))) {
	  i++;
	}
	//Add source word to List
	links[j].add(new Integer(text.substring(numstart,i)));
	//Move to start of next word
	while(Character.isWhitespace(text.charAt(i))) {
	  i++;
	}
      }
      //Move to target string
      j++;
      i++;
      while(Character.isWhitespace(text.charAt(i))) {
	i++;
      }
      //While within target string, pick up indices
      while(text.charAt(i) != ')') {
	numstart = i;
	while(Character.isDigit(text.charAt(i))) {
	  i++;
	}
	//Add target word to List
	links[j].add(new Integer(text.substring(numstart,i)));
	//Move to start of next string
	while(Character.isWhitespace(text.charAt(i))) {
	  i++;
	}
      }
      endindex =i;
      j++;
      //Iterate through matchlist, if current set matches, highlight it
      for (k=0;k<markedMatches.size();k+=3) {
	if (((Integer)links[j-2].firstElement()).intValue()==((Integer)markedMatches.elementAt(k)).intValue()&&
	    ((Integer)links[j-1].firstElement()).intValue()==((Integer)markedMatches.elementAt(k+1)).intValue()) {
	  try {
	    if (markedMatches.elementAt(k+2)==Color.green) {
	      alignField.getHighlighter().addHighlight(startindex,endindex,this.dhp_green);
	    } else {
	      alignField.getHighlighter().addHighlight(startindex,endindex,this.dhp_yellow);
	    }
	  } catch(BadLocationException e) {}
	  break;
	}
      }
      i++;
      while(Character.isWhitespace(text.charAt(i))) {
	i++;
      }
      if(text.charAt(i)==',') {
	i++;
      }
      while((i<length)&&(Character.isWhitespace(text.charAt(i)))) {
	i++;
      }
      if((i<length)&&(text.charAt(i)=='(')) {
	i++;
      }
    }
		
		
  }


  // Undo last match change
  void undo() {
    if(undoInfo.size()==0) {
      return;
    }
    if(undoIndex>=undoInfo.size()) {
      return;
    }
    ActionInfo actionInfo = (ActionInfo)undoInfo.get(undoIndex);
    srcReady=false;
    tgtReady=false;
    srcWordIndices.clear();
    tgtWordIndices.clear();
    srcWordIndex=-1;
    tgtWordIndex=-1;
    srcSentField.getHighlighter().removeAllHighlights();
    tgtSentField.getHighlighter().removeAllHighlights();
    inUndo=true;
    //If last action was delete, undo by adding
    if(actionInfo.actionType==ADD) {
      delMatch(((Integer)actionInfo.actionSrc.first()).intValue(),((Integer)actionInfo.actionTgt.first()).intValue());
    } else {
      addMatch(actionInfo.actionSrc,actionInfo.actionTgt);
    }
    inUndo=false;
    undoIndex++;
  }
	
  void redo() {
    if(undoInfo.size()==0) {
      return;
    }
    if(undoIndex==0) {
      return;
    }
    srcReady=false;
    tgtReady=false;
    srcWordIndices.clear();
    tgtWordIndices.clear();
    srcWordIndex=-1;
    tgtWordIndex=-1;
    srcSentField.getHighlighter().removeAllHighlights();
    tgtSentField.getHighlighter().removeAllHighlights();
    undoIndex--;
    ActionInfo actionInfo = (ActionInfo)undoInfo.get(undoIndex);
    inUndo=true;
    //Reapply the recorded action
    if(actionInfo.actionType==DEL) {
      delMatch(((Integer)actionInfo.actionSrc.first()).intValue(),((Integer)actionInfo.actionTgt.first()).intValue());
    } else {
      addMatch(actionInfo.actionSrc,actionInfo.actionTgt);
    }
    inUndo=false;
  }
	
  // Add a new match to alignment String display
  boolean addMatch(TreeSet src, TreeSet tgt) {
    StringBuffer sc;
    String output = alignField.getText();
    String wordstr="(";
    int i;
    int k;
    Vector v1;
    Vector v2;
    Vector links[];
    Integer d;
    int insertsrc=-1;
    int currentsrc=-1;
    int inserttgt=-1;
    int currenttgt=-1;
    Iterator ti;
    String insertstr="(";
		
    ti = src.iterator();
    while(ti.hasNext()) {
      d = (Integer)ti.next();
      insertstr+=d;
      if(ti.hasNext()) {
	insertstr +=" ";
      }
    }
    insertstr+=",";
    ti = tgt.iterator();
    while(ti.hasNext()) {
      d = (Integer)ti.next();
      insertstr+=d;
      if(ti.hasNext()) {
	insertstr +=" ";
      }
    }
    insertstr+=")";
		
		
    if((src.isEmpty()) || (tgt.isEmpty())) {
      return false;
    }
    insertsrc=((Integer)src.first()).intValue();
    inserttgt=((Integer)tgt.first()).intValue();
		
    if(debug) {
      System.out.println("Try to add "+insertstr);
    }
    //Check if indices are in string
    if(output.indexOf(insertstr)!=-1) {
      System.out.println(insertstr +" already in alignment list.");
      return false;
    }
    if(output.equals("()")) {
      sc = new StringBuffer(alignField.getText());
      sc.insert(1,insertstr);
    } else {
      links = parseAlignments(output);
      //Iterate through pairs of src-tgt word indices
      sc=new StringBuffer();
      sc.append("(");
      boolean found=false;
      for (i=0;((links!=null)&&(i<links.length));i+=2) {
	v1=links[i];
	wordstr="(";
	for(k=0;k<v1.size();k++) {
	  d = (Integer)v1.get(k);
	  wordstr+=d;
	  if((k+1) < v1.size()) {
	    wordstr +=" ";
	  }
	}
	wordstr+=",";
	v2=links[i+1];
	for(k=0;k<v2.size();k++) {
	  d = (Integer)v2.get(k);
	  wordstr+=d;
	  if((k+1) < v2.size()) {
	    wordstr +=" ";
	  }
	}
	wordstr+=")";
	currentsrc=((Integer)v1.get(0)).intValue();
	currenttgt=((Integer)v2.get(0)).intValue();
	//Check if at first index
	if((i==0 )&&(insertsrc<currentsrc)){
	  if(debug) {
	    System.out.println("Add at Beginning");
	  }
	  sc.append(insertstr);
	  sc.append(",");
	  sc.append(wordstr);
	  found=true;
	} else if ((insertsrc==currentsrc)&&(inserttgt<currenttgt)&&(!found)){
	  if(debug) {
	    System.out.println("Add on target");
	  }
	  sc.append(insertstr);
	  sc.append(",");
	  sc.append(wordstr);
	  found=true;
	} else if((insertsrc>=currentsrc)&&(((i+2)<links.length)&&(insertsrc<((Integer)links[i+2].get(0)).intValue()))&&(!found)) {
	  if(debug) {
	    System.out.println("Add after src");
	  }
	  sc.append(wordstr);
	  sc.append(",");
	  found=true;
	  sc.append(insertstr);
	} else if(((insertsrc<=currentsrc)&&((insertsrc!=currentsrc)||(inserttgt<=currenttgt)))||((i+2)!=links.length)||(found)) {
	  if(debug) {
	    System.out.println("Add default");
	  }
	  sc.append(wordstr);
	} else {
	  if(debug) {
	    System.out.println("Add after src2");
	  }
	  sc.append(wordstr);
	  sc.append(",");
	  found=true;
	  sc.append(insertstr);
	}
	if((i+2)<links.length) {
	  sc.append(",");
	}
      }
      sc.append(")");
    }
		
    alignField.setText(sc.toString());
    alignIndicator.update(alignIndicator.getGraphics());
    highlightAlignments();
    if(!inUndo) {
      for(i=0;i<undoIndex;i++) {
	undoInfo.removeElementAt(0);
      }
      undoInfo.add(0,new ActionInfo(ADD,(TreeSet)src.clone(),(TreeSet)tgt.clone()));
      undoIndex=0;
    }
    dirty=true;
    srcWordIndices.clear();
    tgtWordIndices.clear();
    return true;
  }

	
  void exchangeSents() {
    String filename="";
    filename = msgBase+"Tgt"+msgIndex+".txt";
    saveCorpus(new File(filename),blockstart,blockend);
    msgIndex++;
    filename = msgBase+"Src"+msgIndex+".txt";
		
    File f;
    f = new File(filename);
    while(!f.exists());
		
    for(int i=0;i<1000;i++) {
      for(int j=0;j<1000;j++);
    }
    appendCorpus(f);
  }
	
  void saveCorpusSocket() {
    int i =0;
    SentPair currentPair;
		
    changeSentence(sentIndex);
		
    if(debug) {
      System.out.println("Sending alignments to feature detector from "+blockstart+" to "+blockend);
    }
		
    try {
      for (i=blockstart;i<blockend;i++) {
	currentPair=(SentPair)sentPairs.elementAt(i);
				
	featureOut.println("newpair");
				
	featureOut.println("srcsent: "+currentPair.srcSent);
	featureOut.println("tgtsent: "+currentPair.tgtSent);
	featureOut.println("aligned: "+currentPair.alignment);
	featureOut.println("context: "+currentPair.context);
	featureOut.println("comment: "+currentPair.comment);

	featureOut.println();
      }
      featureOut.println();
      featureOut.flush();
    }	catch (Exception e) {e.printStackTrace();}
		
    if(debug) {
      System.out.println("New sentences sent to server.");
    }
  }
	
  void exchangeSentsServer() {
    saveCorpusSocket();
    appendCorpusSocket();
  }
	
  //Initialize server connection and notify using GUI
  void startInteractive() {
    String portString;
    String serverName;
    int port;
		
    serverName = JOptionPane.showInputDialog("Server Name");
    if (serverName==null) {
      return;
    }
    props.setProperty("FeatureServer",serverName);
    portString = JOptionPane.showInputDialog("Server Port Number");
    if (portString==null) {
      return;
    }
    port = Integer.parseInt(portString);
    props.setProperty("FeaturePort",portString);
    try {
      this.featurePort = port;
      this.featureServer = serverName;
      this.featureSocket = new Socket(this.featureServer,this.featurePort);
      this.featureOut = new PrintWriter(this.featureSocket.getOutputStream(), true);
      this.featureIn = new BufferedReader(new InputStreamReader(this.featureSocket.getInputStream()));
    } catch (UnknownHostException e) {
      JOptionPane.showMessageDialog(null,"Don't know about host: "+featureServer,"Server not found",JOptionPane.WARNING_MESSAGE);
      return;
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null,"Couldn't get I/O for the connection to: " + featureServer+".","No Connection",JOptionPane.WARNING_MESSAGE);
      return;
    }
    sentPairs = new Vector(200);
    corpusSize = 0;
    sentIndexField.setText("1");
    appendCorpusSocket();
    this.mode = INTER;
    this.alternateAddButton.setEnabled(false);
		
  }
	
	
  String getWordAtIndex(String line,int wordindex) {
    int i;
    int length;
    int wstart=0;
    int wend=0;
    int wordcount=0;
    length=line.length();
		
    i=0;
    //Move to start of next word
    while((i<length)&&(Character.isWhitespace(line.charAt(i)))) {
      i++;
    }
		
    int inword=1;
    wstart=i;
    while(i < length) {
      //A word starts at a non-delimiter outside a word and ends at a delimiter inside one
      if((Character.isWhitespace(line.charAt(i)))||
	 (line.charAt(i)==morphdelim)||
	 (inword!=1)) {
	if((!Character.isWhitespace(line.charAt(i)))&&
	   (line.charAt(i)!=morphdelim)&&(inword==0)) {
	  inword=1;
	  wstart=i;
	} else {
	  if(((Character.isWhitespace(line.charAt(i)))||
	      (line.charAt(i)==morphdelim))&&(inword==1)) {
	    wordcount++;
	    inword=0;
	    wend=i;
	    if(debug) {
	      System.out.println("indices "+wstart+" "+wend+" word count "+wordcount+" wordindex "+wordindex);
	    }
	    if((wordcount==wordindex)) {
	      if(debug) {
		System.out.println("wstart equals wend, returning "+line.substring(wstart,wend));
	      }
	      return line.substring(wstart, wend);
	    }
	  }
	}
      }
      i++;
    }
    if(debug) {
      System.out.println("indices "+wstart+" "+wend);
    }
    if(inword==1) {
      wend=i;
      wordcount++;
      if((wordcount==wordindex)) {
	return line.substring(wstart, wend);
      }
    }
    return "";
  }
	
	
  String getAlignedWordSrcTgt(String tgt,String alignstr,int srcindex) {
    String wordindex = "("+srcindex+",";
    StringBuffer sb = new StringBuffer();
    String targetword;
    int startstringoffset;
    int endstringoffset;
    int startindex=0;
    int i;
    if(this.debug)System.out.println("Look for src index "+wordindex);
    //Collect the target words aligned to the source word index
    endstringoffset = startstringoffset = 0;
    while(((startstringoffset = alignstr.indexOf(wordindex, endstringoffset))!=-1) ){
      endstringoffset = startstringoffset+wordindex.length();
      while(Character.isWhitespace(alignstr.charAt(endstringoffset))) {
	endstringoffset++;
      }
      startindex = endstringoffset;
      while(Character.isDigit(alignstr.charAt(endstringoffset))){
	endstringoffset++;
      }
      i=Integer.parseInt(alignstr.substring(startindex,endstringoffset));
      targetword=this.getWordAtIndex(tgt, i);
      sb.append(targetword.toLowerCase()+" ");
    }
    return sb.toString();
  }
	
  String getAlignedWordTgtSrc(String src,String alignstr,int tgtindex) {
    StringBuffer sb = new StringBuffer();
    String sourceword;
    int startstringoffset;
    int endstringoffset;
    int i;
    String wordindex = ","+tgtindex+")";
    if(this.debug)System.out.println("Look for tgt index "+wordindex);
    //Collect the source words aligned to the target word index
    startstringoffset = alignstr.length();
    while(((startstringoffset = alignstr.lastIndexOf(wordindex, startstringoffset))!=-1) ){
      endstringoffset = startstringoffset;
      startstringoffset--;
      while((startstringoffset>0)&&Character.isDigit(alignstr.charAt(startstringoffset-1))){
	startstringoffset--;
      }
      i=Integer.parseInt(alignstr.substring(startstringoffset,endstringoffset));
      sourceword=this.getWordAtIndex(src,i);
      sb.append(sourceword.toLowerCase()+" ");
    }
    return sb.toString();
  }
	

  Vector tokenizeWords(String line) {
    int i;
    int length;
    int wstart=0;
    int wend=0;
    Vector words = new Vector();
    length=line.length();
		
    i=0;
    //Move to start of next word
    while((i<length)&&(Character.isWhitespace(line.charAt(i)))) {
      i++;
    }
		
    int inword=1;
    wstart=i;
    while(i < length) {
      //A word starts at a non-delimiter outside a word and ends at a delimiter inside one
      if((Character.isWhitespace(line.charAt(i)))||
	 (line.charAt(i)==morphdelim)||
	 (inword!=1)) {
	if((!Character.isWhitespace(line.charAt(i)))&&
	   (line.charAt(i)!=morphdelim)&&(inword==0)) {
	  inword=1;
	  wstart=i;
	} else {
	  if(((Character.isWhitespace(line.charAt(i)))||
	      (line.charAt(i)==morphdelim))&&(inword==1)) {
	    inword=0;
	    wend=i;
	    if(this.debug) {
	      System.out.println("indices "+wstart+" "+wend);
	    }
	    words.add(line.substring(wstart,wend));
	  }
	}
      }
      i++;
    }
    if(debug) {
      System.out.println("indices "+wstart+" "+wend);
    }
    if(inword==1) {
      wend=i;
      words.add(line.substring(wstart,wend));
    }
    return words;
  }

  void showHelp() {
    StringBuffer sb = new StringBuffer();
    InputStream is = null;
    ResourceBundle constants = ResourceBundle.getBundle("etlabels");
    String Filename="";
    try {
      Filename = constants.getString("help.file");
    } catch(MissingResourceException r) {
      Filename = "help.html";
    }
    try {
      is= this.getClass().getResourceAsStream(Filename);
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      String curline;
      while((curline=br.readLine())!=null) {
	sb.append(curline);
      }
      br.close();
    } catch (IOException e) {System.err.println(e.toString());}
    JEditorPane jTextPane = new JEditorPane("text/html",sb.toString());
    JFrame helpFrame;
    jTextPane.setEditable(false);
    JScrollPane jScrollPane = new JScrollPane(jTextPane);
    helpFrame = new JFrame("Help");
    String imgLocation = "align.gif";
    URL imageURL = this.getClass().getResource(imgLocation);
    ImageIcon newIcon = new ImageIcon(imageURL);
    helpFrame.setIconImage(newIcon.getImage());
    helpFrame.getContentPane().add("Center", jScrollPane);
    helpFrame.pack();
    helpFrame.setSize(new Dimension(500,570));
    helpFrame.show();
    jScrollPane.getVerticalScrollBar().setValue(0);
    jTextPane.setCaretPosition(0);
  }


  int buildDictionary(int type) {
    int cur;
    int j,k;
    SentPair currentPair=null;
    Vector srcWords = null;
    Vector tgtWords = null;
    Vector links[];
    String src = "";
    String tgt = "";
    HashMap dictionary;
    if (type==SRC) {
      dictionary = this.srcDictionary;
    } else {
      dictionary = this.tgtDictionary;
    }
    dictionary.clear();
    for (cur=0;cur<sentPairs.size();cur++) {
      currentPair=(SentPair)sentPairs.elementAt(cur);
      if(currentPair!=null) {
	srcWords = this.tokenizeWords(currentPair.srcSent);
	tgtWords = this.tokenizeWords(currentPair.tgtSent);
	links = this.parseAlignments(currentPair.alignment);
	if((srcWords!=null)&&(tgtWords!=null)&&(links!=null)) {
	  if (debug)
	    System.out.println("Sentpair "+cur+" match total "+links.length+ " "+ srcWords.size()+" "+tgtWords.size());
	  for (j=0;(links!=null)&&(j<links.length)&&(links[j].size()!=0)&&(links[j+1].size()!=0);j+=2) {
	    if(type==SRC) {
	      src="";
	      for (k=0;(k<links[j].size())&&
		     (((Integer)links[j].get(k)).intValue()>0)&&
		     (((Integer)links[j].get(k)).intValue()<=srcWords.size());
		   k++) {
		src+=((String)srcWords.elementAt(((Integer)links[j].get(k)).intValue()-1)).toLowerCase();
		if(k+1<links[j].size()) {
		  src +=" ";
		}
	      }
	      tgt="";
	      for(k=0;(k<links[j+1].size())&&
		    (((Integer)links[j+1].get(k)).intValue()>0)&&
		    (((Integer)links[j+1].get(k)).intValue()<=tgtWords.size());
		  k++) {
		tgt+=((String)tgtWords.elementAt(((Integer)links[j+1].get(k)).intValue()-1)).toLowerCase();
		if(k+1<links[j+1].size()) {
		  tgt +=" ";
		}
	      }
	    } else {
	      tgt="";
	      for(k=0;(k<links[j].size())&&
		    (((Integer)links[j].get(k)).intValue()>0)&&
		    (((Integer)links[j].get(k)).intValue()<=srcWords.size());
		  k++) {
		tgt+=((String)srcWords.elementAt(((Integer)links[j].get(k)).intValue()-1)).toLowerCase();
		if(k+1<links[j].size()) {
		  tgt +=" ";
		}
	      }
	      src="";
	      for (k=0;(k<links[j+1].size())&&
		     (((Integer)links[j+1].get(k)).intValue()>0)&&
		     (((Integer)links[j+1].get(k)).intValue()<=tgtWords.size());
		   k++) {
		src+=((String)tgtWords.elementAt(((Integer)links[j+1].get(k)).intValue()-1)).toLowerCase();
		if(k+1<links[j+1].size()) {
		  src +=" ";
		}
	      }
	    }
	    try {
	      if(this.debug) {
		System.out.println("Adding ("+links[j]+","+links[j+1]+") head "+src+" def "+new String(tgt.getBytes("UTF8")));
	      }
	    } catch (UnsupportedEncodingException e){System.err.println(e.toString());}
	    if(src.length()!=0) {
	      if(dictionary.containsKey(src)) {
		((TreeSet)dictionary.get(src)).add(tgt);
	      } else {
		TreeSet tg = new TreeSet();
		tg.add(tgt);
		dictionary.put(src,tg);
	      }
	    }
	  }
	}
      }
    }
    return dictionary.size();
  }
	
  void showDictionary(int type) {
    int i;
    String headword;
    TreeSet searchSet = null;
    Vector rows = new Vector();
    Vector tupleVal = new Vector();
    HashMap dictionary;
    changeSentence(sentIndex);
    this.buildDictionary(type);
    if (type==SRC) {
      dictionary = this.srcDictionary;
    } else {
      dictionary = this.tgtDictionary;
    }
    Iterator keySet=null;
    keySet = new TreeSet(dictionary.keySet()).iterator();
    while(keySet.hasNext()) {
      headword = (String)keySet.next();
      searchSet = (TreeSet)dictionary.get(headword);
      Iterator iter = searchSet.iterator();
      i = 0;
      while(iter.hasNext()) {
	tupleVal = new Vector();
	if(i==0) {
	  tupleVal.add(headword);
	} else {
	  tupleVal.add(" ");
	}
	tupleVal.add(iter.next());
	rows.add(tupleVal);
	i++;
      }
    }
    ResourceBundle constants = ResourceBundle.getBundle("etlabels");
    Vector cols = new Vector(2);
    JTable table;
    String wordString="";
    try {
      wordString = constants.getString("labels.word");
    } catch(MissingResourceException r) {
      wordString = "Word";
    }
    cols.add(wordString);
    String defString="";
    try {
      defString = constants.getString("labels.def");
    } catch(MissingResourceException r) {
      defString = "Definition";
    }
    cols.add(defString);
    table = new JTable(rows,cols);
    table.setFont(new Font("Arial Unicode MS",Font.PLAIN,16));
    table.setPreferredScrollableViewportSize(new Dimension(450,550));
    JScrollPane scrollPane = new JScrollPane(table);
    JFrame dictWindow;

    String glossaryString="";

    try {
      glossaryString = constants.getString("labels.dictionary");
    } catch(MissingResourceException r) {
      glossaryString = "Glossary";
    }
    String dictTitleString="";
    if(type==SRC) {
      dictTitleString=srcLang+" - "+tgtLang;
      dictTitleString=glossaryString+":  "+dictTitleString;
    } else {
      dictTitleString=tgtLang+" - "+srcLang;
      dictTitleString=glossaryString+":  "+dictTitleString;
    }
    dictFrame=dictWindow = new JFrame(dictTitleString);
    String imgLocation = "align.gif";
    URL imageURL = this.getClass().getResource(imgLocation);
    ImageIcon newIcon = new ImageIcon(imageURL);
    dictWindow.setIconImage(newIcon.getImage());
		
    JMenuBar jm;
    JMenu jf;
    JMenuItem sa;
    String jfString="";
    try {
      jfString = constants.getString("menus.file");
    } catch(MissingResourceException r) {
      jfString ="File";
    }
    jf = new JMenu(jfString);
    String svString="";
    try {
      svString = constants.getString("menus.save");
    } catch(MissingResourceException r) {
      svString = "Save";
    }
    sa = new JMenuItem(svString);
    jf.add(sa);
    ActionListener saveListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  saveDictionary(type);
	}
      };
    sa.addActionListener(saveListener);
    jm = new JMenuBar();
    jm.add(jf);
    dictWindow.setJMenuBar(jm);
    dictWindow.getContentPane().add("Center", scrollPane);
    dictWindow.pack();
    dictWindow.setSize(new Dimension(500,570));
    dictWindow.show();
  }
	
  void saveDictionary(int type) {
    String headword;
    HashMap dictionary;
    changeSentence(sentIndex);
    this.buildDictionary(type);
    if (type==SRC) {
      dictionary = this.srcDictionary;
    } else {
      dictionary = this.tgtDictionary;
    }
    Iterator keySet=null;
    Iterator dSet=null;
    keySet = new TreeSet(dictionary.keySet()).iterator();
    BufferedWriter bw = null;
    String filename;
    if(type==SRC) {
      filename=srcLang+"-"+tgtLang+".gloss";
    } else {
      filename=tgtLang+"-"+srcLang+".gloss";
    }
    System.out.println("Saving "+filename+" with "+fileencoding);
    JFileChooser cfchooser = new JFileChooser();
    cfchooser.setCurrentDirectory(new File(workingdir));
    cfchooser.setSelectedFile(new File(filename));
    if (cfchooser.showSaveDialog(frame)==JFileChooser.APPROVE_OPTION) {
      filename = cfchooser.getSelectedFile().getAbsolutePath();
			
    } else {
      return;
    }
    try {
      FileOutputStream fos = new FileOutputStream(filename);
      bw = new BufferedWriter(new OutputStreamWriter(fos,fileencoding));
      while(keySet.hasNext()) {
	headword = (String)keySet.next();
	dSet = ((TreeSet)dictionary.get(headword)).iterator();
	System.out.println(headword);
						
	bw.write(headword);
	bw.newLine();
				
	while(dSet.hasNext()) {
	  String definition = (String)dSet.next();
	  System.out.println("\t"+definition);
	  bw.write("\t"+definition);
	  bw.newLine();
	}
	bw.newLine();
      }
      bw.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();	
    } catch (IOException g){
      g.printStackTrace();
    }
  }
	
	
  int autoAlign() {
    int i;
    int j;
    int k;
    int matchcount=0;
    String srcSent="";
    String tgtSent="";
    TreeSet srcMatchSet = new TreeSet();
    TreeSet tgtMatchSet = new TreeSet();
    TreeSet definitions;
    boolean hasMatch=false;
		
    Vector srcWords =null;
    Vector tgtWords=null;
    srcSent = srcSentField.getText();
    tgtSent = tgtSentField.getText();
		
    srcWords = tokenizeWords(srcSent);
    tgtWords = tokenizeWords(tgtSent);
		
    this.buildDictionary(SRC);
    for (i=0;i<srcWords.size();i++) {
      if(this.debug) {
	System.out.println("Looking up "+srcWords.elementAt(i));
      }
      definitions = (TreeSet)this.srcDictionary.get(((String)srcWords.elementAt(i)).toLowerCase());
      if (definitions!=null) {
	//Check if word has one definition and if source word is also unique in the string
	if(definitions.size()==1) {
	  if(this.debug) {
	    System.out.println("Found "+definitions.size()+" definitions for "+srcWords.elementAt(i));
	  }
	  hasMatch = false;
	  for (k=0;k<srcWords.size();k++) {
	    if((i!=k) && ((((String)srcWords.elementAt(i)).equalsIgnoreCase(((String)srcWords.elementAt(k))))) ) {
	      hasMatch = true;
	    }
	  }
	  if(hasMatch) {
	    continue;
	  }
	  for(j=0;j<tgtWords.size();j++) {
	    //If it matches, check if it is unique
	    if(definitions.contains(((String)tgtWords.elementAt(j)).toLowerCase())) {
	      hasMatch = false;
	      for (k=0;k<tgtWords.size();k++) {
		if((j!=k) && ((((String)tgtWords.elementAt(j)).equalsIgnoreCase(((String)tgtWords.elementAt(k))))) ) {
		  hasMatch = true;
		}
	      }
	      if(hasMatch) {
		break;
	      }
	      if(this.debug) {
		System.out.println("Adding match "+i+" "+j);
	      }
	      srcMatchSet.clear();
	      tgtMatchSet.clear();
	      srcMatchSet.add(new Integer(i+1));
	      tgtMatchSet.add(new Integer(j+1));
	      if(addMatch(srcMatchSet,tgtMatchSet)) {
		matchcount++;
	      }
	    }
	  }
	} else {
	  if(this.debug) {
	    System.out.println("Multiple definitions for "+srcWords.elementAt(i));
	  }
	}
      } else {
	if(this.debug) {
	  System.out.println("No definitions for "+srcWords.elementAt(i));
	}
      }
    }
    this.debug =false;
    return matchcount;
  }


  int conductSearch(String keyword,int field,JTable table) {
    SentPair currentPair;
    String word;
    String alignedWord;
    int matchindex;
    int j;
    int k;
    int pairCount;
    for (j=0;j<100;j++) {
      table.setValueAt("",j,0);
      table.setValueAt("",j,1);
      table.setValueAt("",j,2);
    }
    table.setValueAt("Searching...",0,0);
		
    pairCount=sentPairs.size();
    int row=0;
    if(field==SRC) {
      for(j=0;(j<pairCount)&&(row<100);j++) {
	currentPair=(SentPair)sentPairs.elementAt(j);
	matchindex=currentPair.srcSent.toUpperCase().indexOf(keyword.toUpperCase());
	if(matchindex!=-1) {
	  k=getWordIndex(currentPair.srcSent,matchindex);
					
	  word=getWordAtIndex(currentPair.srcSent,k);
	  table.setValueAt(word,row,0);
	  alignedWord=getAlignedWordSrcTgt(currentPair.tgtSent,currentPair.alignment,k);
	  table.setValueAt(alignedWord,row,1);
	  table.setValueAt(Integer.toString(j+1),row,2);
	  row++;
	}
      }
    } else if(field==TGT) {
      for(j=0;(j<pairCount)&&(row<100);j++) {
	currentPair=(SentPair)sentPairs.elementAt(j);
	matchindex=currentPair.tgtSent.toUpperCase().indexOf(keyword.toUpperCase());
	if(matchindex!=-1) {
	  k=getWordIndex(currentPair.tgtSent,matchindex);
					
	  word=getWordAtIndex(currentPair.tgtSent,k);
	  table.setValueAt(word,row,0);
	  alignedWord=getAlignedWordTgtSrc(currentPair.srcSent,currentPair.alignment,k);
	  table.setValueAt(alignedWord,row,1);
	  table.setValueAt(Integer.toString(j+1),row,2);
	  row++;
	}
      }
					
    } else if(field==2) {
      for(j=0;(j<pairCount)&&(row<100);j++) {
	currentPair=(SentPair)sentPairs.elementAt(j);
	matchindex=currentPair.comment.toUpperCase().indexOf(keyword.toUpperCase());
	if(matchindex!=-1) {
	  k=getWordIndex(currentPair.comment,matchindex);
	  table.setValueAt(keyword,row,0);
	  table.setValueAt(Integer.toString(j+1),row,2);
	  row++;
	}
      }
    }
    if(row==0) {
      table.setValueAt("Nothing found.",0,0);
    }
		
    return 0;

  }
  int searchCorpus() {
    int j;
    Vector rows;
    Vector tupleVal;
    if(this.srcLang == null) {
      if(this.debug)System.out.println("Src lang is null, returning.");
      return 0;
    }
    rows = new Vector();
    for(j=0;j<100;j++) {
      tupleVal = new Vector();
      tupleVal.add(" ");
      tupleVal.add(" ");
      tupleVal.add(" ");
      rows.add(tupleVal);
    }
		
    ResourceBundle constants = ResourceBundle.getBundle("etlabels");
    Vector cols = new Vector();
    JTable table;
		
    JPanel mainPanel;
    String wordString="";
    try {
      wordString = constants.getString("labels.word");
    } catch(MissingResourceException r) {
      wordString = "Word";
    }
    cols.add(wordString);
    String alignString="";
    try {
      alignString = constants.getString("labels.alignedword");
    } catch(MissingResourceException r) {
      alignString = "Aligned Word";
    }
    cols.add(alignString);
    String indLabel="";
    try {
      indLabel = constants.getString("labels.sentindex");
    } catch(MissingResourceException r) {
      indLabel = "Sentence Index";
    }
    cols.add(indLabel);
    String searchLabel="";
    try {
      searchLabel = constants.getString("labels.searchcorpus");
    } catch(MissingResourceException r) {
      searchLabel = "Search the Corpus";
    }
    searchFrame = new JFrame(searchLabel);
    String imgLocation = "align.gif";
    URL imageURL = this.getClass().getResource(imgLocation);
    ImageIcon newIcon = new ImageIcon(imageURL);
    searchFrame.setIconImage(newIcon.getImage());
		
    mainPanel = new JPanel();
    String spString="";
    JLabel searchForLabel;
		
    try {
      spString = constants.getString("labels.searchfor");
    } catch(MissingResourceException r) {
      spString = "Search for";
    }
    searchForLabel = new JLabel(spString+": ");
    mainPanel.add(searchForLabel);

    JTextField  parameterField = new JTextField(15);
    JComboBox wordFields = new JComboBox();
    wordFields.addItem(srcLang);
    wordFields.addItem(tgtLang);
    String commentString="";
    try {
      commentString = constants.getString("labels.comment");
    } catch(MissingResourceException r) {
      commentString = "Comment";
    }
    wordFields.addItem(commentString);
    if(srcSentField.getSelectedText()!=null) {
      parameterField.setText(srcSentField.getSelectedText().toLowerCase());
      wordFields.setSelectedIndex(SRC);
    } else if(tgtSentField.getSelectedText()!=null) {
      parameterField.setText(tgtSentField.getSelectedText().toLowerCase());
      wordFields.setSelectedIndex(TGT);
    } else if(commentField.getSelectedText()!=null) {
      parameterField.setText(commentField.getSelectedText().toLowerCase());
      wordFields.setSelectedIndex(2);
    } 
    
    
    JPanel tablePanel = new JPanel();
    table = new JTable(rows,cols);
		
    table.setPreferredScrollableViewportSize(new Dimension(500,300));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setFont(new Font("Arial Unicode MS",Font.PLAIN,16));
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
	public void valueChanged(ListSelectionEvent e) {
	  //Ignore extra messages.
	  if (e.getValueIsAdjusting()) return;
				
	  ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	  if (lsm.isSelectionEmpty()) {
	  } else {
	    String indexstr="";
	    int selectedRow = lsm.getMinSelectionIndex();
	    indexstr = (String)table.getValueAt(selectedRow,2);
	    if(indexstr.length()!=0) {
	      int newIndex = Integer.parseInt(indexstr)-1;
	      changeSentence(newIndex);
	    }
	  }
	}
      });
    
		
    JScrollPane scrollPane = new JScrollPane(table);
    parameterField.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {

	  if(debug)System.out.println("Searching for "+parameterField.getText());
	  conductSearch(parameterField.getText(),wordFields.getSelectedIndex(),table);
	}
      });
		
    mainPanel.add(parameterField);
    String langString="";
    JLabel langLabel;

    try {
      langString = constants.getString("labels.lang");
    } catch(MissingResourceException r) {
      langString = "Language";
    }
    langLabel = new JLabel(langString+": ");
    mainPanel.add(langLabel);

    mainPanel.add(wordFields);
    String searchString="";
    JButton searchButton;
    try {
      searchString = constants.getString("menus.search");
    } catch(MissingResourceException r) {
      searchString = "Search";
    }
    searchButton=new JButton(searchString);
    searchButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  conductSearch(parameterField.getText(),wordFields.getSelectedIndex(),table);
	}
      });
    mainPanel.add(searchButton);
    tablePanel.add(scrollPane);
    searchFrame.getContentPane().add("North", mainPanel);
    searchFrame.getContentPane().add("South", tablePanel);
    searchFrame.addWindowListener(new SearchHideListener(this));

    searchFrame.pack();
    searchFrame.setSize(new Dimension(700,400));
    searchFrame.show();
    return 0;
  }

  int searchMatches() {
    JFrame af = new JFrame("Search the Corpus");
		
    return 0;
  }
	

  boolean hasAlignmentPair(TreeSet src,TreeSet tgt) {
    Iterator i1;
    Iterator i2;
    boolean hasPair=true;
    Vector links[];
    Integer wordIndex;
    int j;
    links = parseAlignments(alignField.getText());
		
    for (j=0;(links!=null)&&(j<links.length);j+=2) {
      hasPair=true;
      i1 = src.iterator();
      while(i1.hasNext()) {
	wordIndex = (Integer)i1.next();
	if(!links[j].contains(wordIndex)) {
	  hasPair = false;
	}
      }
      i2 = tgt.iterator();
      while(i2.hasNext()) {
	wordIndex = (Integer)i2.next();
	if(!links[j+1].contains(wordIndex)) {
	  hasPair = false;
	}
      }
      if(hasPair) {
	return true;
      }
    }
    return false;
  }
	
	
  void addPhrase() {
    int j;
    int offsets[] = new int[2];
    tgtSentField.getHighlighter().removeAllHighlights();
    srcSentField.getHighlighter().removeAllHighlights();
    markedMatches.clear();
    alignIndicator.update(alignIndicator.getGraphics());
    alignField.getHighlighter().removeAllHighlights();
		
		
    if((tgtSentField.getText().length()==0)||(srcSentField.getText().length()==0)) {
      return;
    }
    if(srcWordIndices.isEmpty() || tgtWordIndices.isEmpty()) {
      srcWordIndices.clear();
      tgtWordIndices.clear();
      srcReady=false;
      tgtReady=false;
      return;
    } 
    try {
      markedMatches.clear();
      markedMatches.add(srcWordIndices.first());
      markedMatches.add(tgtWordIndices.first());
      markedMatches.add(Color.green);
			
      alignIndicator.update(alignIndicator.getGraphics());
      highlightAlignments();

      //Fill highlighters with matches
      srcSentField.getHighlighter().removeAllHighlights();
      Integer wordIndex;
      Iterator it = srcWordIndices.iterator();
      while(it.hasNext()) {
	wordIndex = (Integer)it.next();
	j= wordIndex.intValue();
	getOffsetsAtIndex(srcSentField.getText(),j,offsets);
	this.srcSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_green);
      }
			
      tgtSentField.getHighlighter().removeAllHighlights();
      it = tgtWordIndices.iterator();
      while(it.hasNext()) {
	wordIndex = (Integer)it.next();
	j= wordIndex.intValue();
	getOffsetsAtIndex(tgtSentField.getText(),j,offsets);
	this.tgtSentField.getHighlighter().addHighlight(offsets[0],offsets[1],this.dhp_green);
      }
      addMatch(srcWordIndices,tgtWordIndices);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    srcReady=false;
    tgtReady=false;
  }

  void loadGUI() {
    JPanel panel;

    panel = new JPanel();
    boolean done=false;
    int i=0;
    while((i<10)&&!done) {
      try {
	cfchooser = new JFileChooser();
	done=true;
      } catch(NullPointerException e) {
	System.setProperty("swing.disableFileChooserSpeedFix","true");
	done=false;
      }
      i++;
    }
    cfchooser.setCurrentDirectory(new File(workingdir));
    srcWordIndices = new TreeSet();
    tgtWordIndices = new TreeSet();
    inChange=false;

    int windowheight=35;
    int windowwidth=1100;
    Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
    if(dims.getWidth()==800) {
      windowwidth=850;
    } else if(dims.getWidth()==640) {
      windowwidth=650;
    }
    int additionalWidth=200;
		
    ResourceBundle constants = ResourceBundle.getBundle("etlabels");
    String titleString="";
    try {
      titleString = constants.getString("labels.title");
    } catch(MissingResourceException r) {
      titleString = "AVENUE Elicitation Tool";
    }
    frame.setTitle(titleString);
		
    JMenuBar jm;
    JMenu jf;
    JMenuItem op;
    JMenuItem sa;
    JMenuItem sca;
    JMenuItem res;
    JMenuItem quit;
    String fileString="";
    try {
      fileString = constants.getString("menus.file");
    } catch(MissingResourceException r) {
      fileString = "File";
    }
    jf = new JMenu(fileString);
    String opString="";
    try {
      opString = constants.getString("menus.open");
    } catch(MissingResourceException r) {
      opString = "Open";
    }
    op = new JMenuItem(opString);
    jf.add(op);
    ActionListener openListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  cfchooser.setCurrentDirectory(new File(workingdir));
	  if(!checkDirty()) {
	    return;
	  }
	  if (cfchooser.showOpenDialog(ElicitationTool.this)==JFileChooser.APPROVE_OPTION) {
	    loadCorpus(cfchooser.getSelectedFile());
	  }
	}
      };
    op.addActionListener(openListener);
		
    String saString="";
    try {
      saString = constants.getString("menus.save");
    } catch(MissingResourceException r) {
      saString = "Save";
    }
    sa = new JMenuItem(saString);
    jf.add(sa);
    ActionListener saveListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  saveCorpus(corpusFile);
	}
      };
    sa.addActionListener(saveListener);
		
    String scaString="";
    try {
      scaString = constants.getString("menus.saveas");
    } catch(MissingResourceException r) {
      scaString = "Save As";
    }
    sca = new JMenuItem(scaString);
    jf.add(sca);
    ActionListener saveAsListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if(corpusSize==0) {
	    return;
	  }
	  JFileChooser saveChooser = new JFileChooser();
	  saveChooser.setCurrentDirectory(new File(workingdir));
	  saveChooser.setSelectedFile(corpusFile);
	  String filename = "";
	  if (saveChooser.showSaveDialog(frame)==JFileChooser.APPROVE_OPTION) {
	    filename =  saveChooser.getSelectedFile().getAbsolutePath();
	  } else {
	    return;
	  }
	  File saveFile = new File(filename);
	  corpusFile = saveFile;
	  workingdir = corpusFile.getParent();
	  saveCorpus(saveFile);
	}
      };
    sca.addActionListener(saveAsListener);

    if ((lastfilename!=null)&& (!lastfilename.equals(""))) {
      File lastfile;
      lastfile=new File(lastfilename);
      JMenuItem lf = new JMenuItem(lastfile.getName());
      jf.addSeparator();
      jf.add(lf);
      jf.addSeparator();
      ActionListener lastFileListener = new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    if (checkDirty()) {
	      loadCorpus(new File(lastfilename));
	    }
	  }
	};
      lf.addActionListener(lastFileListener);
    }
		
    String quitString="";
    try {
      quitString = constants.getString("menus.quit");
    } catch(MissingResourceException r) {
      quitString = "Exit";
    }
    quit = new JMenuItem(quitString);
    jf.add(quit);
    ActionListener quitListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if (checkDirty()) {
	    timeStamp("Close");
	    System.exit(0);
	  }
	}
      };
    quit.addActionListener(quitListener);
		
    JMenu jmEdit;
    JMenuItem undoI;
    JMenuItem redoI;
    String editString="";
    try {
      editString = constants.getString("menus.edit");
    } catch(MissingResourceException r) {
      editString = "Edit";
    }
    jmEdit = new JMenu(editString);
    String undoString="";
    try {
      undoString = constants.getString("menus.undo");
    } catch(MissingResourceException r) {
      undoString = "Undo Previous";
    }
    undoI = new JMenuItem(undoString);
    jmEdit.add(undoI);
    ActionListener undoListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  undo();
	}
      };
    undoI.addActionListener(undoListener);
		
    String redoString="";
    try {
      redoString = constants.getString("menus.redo");
    } catch(MissingResourceException r) {
      redoString = "Redo Previous";
    }
    redoI = new JMenuItem(redoString);
    jmEdit.add(redoI);
    ActionListener redoListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  redo();
	}
      };
    redoI.addActionListener(redoListener);


    String resString="";
    try {
      resString = constants.getString("menus.reset");
    } catch(MissingResourceException r) {
      resString = "Clear Highlights";
    }
    res = new JMenuItem(resString);
    jmEdit.add(res);
    ActionListener resetListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  tgtSentField.getHighlighter().removeAllHighlights();
	  srcSentField.getHighlighter().removeAllHighlights();
	  markedMatches.clear();
	  tgtWordIndices.clear();
	  srcWordIndices.clear();
	  alignIndicator.update(alignIndicator.getGraphics());
	  highlightAlignments();
	  srcReady=false;
	  tgtReady=false;
	}
      };
    res.addActionListener(resetListener);
		
    JMenu jmTools;
    JMenuItem word;
    String toolsString="";
    try {
      toolsString = constants.getString("menus.tools");
    } catch(MissingResourceException r) {
      toolsString = "Tools";
    }
    jmTools = new JMenu(toolsString);
    String wordString="";
    try {
      wordString = constants.getString("menus.word");
    } catch(MissingResourceException r) {
      wordString = "Search for Word";
    }
    word = new JMenuItem(wordString);
    jmTools.add(word);
    ActionListener searchListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if (searchFrame==null) {
	    searchCorpus();
	  } else {
	    searchFrame.show();
	  }
	}
      };
    word.addActionListener(searchListener);

    String dictString="";
    try {
      dictString = constants.getString("menus.showdict");
    } catch(MissingResourceException r) {
      dictString = "Show Dictionary";
    }
    dictMenu = new JMenuItem(dictString);
    jmTools.add(dictMenu);
    ActionListener dictionaryListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if (dictFrame!=null) {
	    dictFrame.hide();
	    dictFrame =null;
	  }
	  showDictionary(ElicitationTool.SRC);
	}
      };
    dictMenu.addActionListener(dictionaryListener);
		
		

    String reverseDictString="";
    try {
      reverseDictString = constants.getString("menus.reversedict");
    } catch(MissingResourceException r) {
      reverseDictString = "Show Reverse Dictionary";
    }
    dictReverseMenu = new JMenuItem(reverseDictString);
    jmTools.add(dictReverseMenu);
    ActionListener dictionaryReverseListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if (dictFrame!=null) {
	    dictFrame.hide();
	    dictFrame =null;
	  }
	  showDictionary(ElicitationTool.TGT);
	}
      };
    dictReverseMenu.addActionListener(dictionaryReverseListener);
		

    String deleteAlternateString="";
    try {
      deleteAlternateString = constants.getString("menus.deletealternate");
    } catch(MissingResourceException r) {
      deleteAlternateString = "Delete Alternate";
    }
    deleteAlternateMenu = new JMenuItem(deleteAlternateString);
    jmTools.add(deleteAlternateMenu);
    ActionListener deleteAlternateListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  deleteAlternate();
	}
      };
    deleteAlternateMenu.addActionListener(deleteAlternateListener);
    deleteAlternateMenu.setEnabled(false);
		
    JMenu displayMenu;
    JMenuItem englishMenu;
    JMenuItem spanishMenu;
    String lanString="";
    try {
      lanString = constants.getString("menus.lang");
    } catch(MissingResourceException r) {
      lanString = "Display";
    }
    displayMenu = new JMenu(lanString);
    String engString="";
    try {
      engString = constants.getString("menus.english");
    } catch(MissingResourceException r) {
      engString = "English";
    }
    englishMenu = new JMenuItem(engString);
    displayMenu.add(englishMenu);
    ActionListener displayEnglishListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  currentLocale = "en";
	}
      };
    englishMenu.addActionListener(displayEnglishListener);

    String spaString="";
    try {
      spaString = constants.getString("menus.spanish");
    } catch(MissingResourceException r) {
      spaString = "Español";
    }
    spanishMenu = new JMenuItem(spaString);
    displayMenu.add(spanishMenu);
    ActionListener displaySpanishListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  currentLocale = "es";

	}
      };
    spanishMenu.addActionListener(displaySpanishListener);
		
    jmTools.add(displayMenu);
		
    JRadioButtonMenuItem dependent;
    JRadioButtonMenuItem independent;
    String scString="";
    try {
      scString = constants.getString("menus.scrolling");
    } catch(MissingResourceException r) {
      scString = "Scrolling";
    }
    JMenu scrollMenu = new JMenu(scString);
		
    ButtonGroup bg = new ButtonGroup();
    String independString="";
    try {
      independString = constants.getString("menus.independent");
    } catch(MissingResourceException r) {
      independString = "Independent";
    }
    independent = new JRadioButtonMenuItem(independString);
    scrollMenu.add(independent);
    bg.add(independent);
    if (independentScroll) {
      independent.setSelected(true);
    }
		
    ActionListener independentListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  independentScroll =true;
	  JOptionPane.showMessageDialog(null,"You will need to restart the Elicitation Tool for change to take effect.","Restart for changes",JOptionPane.INFORMATION_MESSAGE);

	}
      };
    independent.addActionListener(independentListener);
    String depString="";
    try {
      depString = constants.getString("menus.dependent");
    } catch(MissingResourceException r) {
      depString = "Dependent";
    }
    dependent = new JRadioButtonMenuItem(depString);
    scrollMenu.add(dependent);
    bg.add(dependent);
    if (!independentScroll) {
      dependent.setSelected(true);
    }
		
    ActionListener dependentListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  independentScroll =false;
	  JOptionPane.showMessageDialog(null,"You will need to restart the Elicitation Tool for change to take effect.","Restart for changes",JOptionPane.INFORMATION_MESSAGE);
	}
      };
    dependent.addActionListener(dependentListener);
		
    jmTools.add(scrollMenu);
    JMenuItem featureFinder;
    String featureFinderString="";
    try {
      featureFinderString = constants.getString("menus.interactive");
    } catch(MissingResourceException r) {
      featureFinderString = "Start Feature Finder";
    }
    featureFinder = new JMenuItem(featureFinderString);
    jmTools.add(featureFinder);
    ActionListener featureFinderListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  startInteractive();
	}
      };
    featureFinder.addActionListener(featureFinderListener);
		
    JMenuItem auto;
    String autoString="";
    try {
      autoString = constants.getString("menus.auto");
    } catch(MissingResourceException r) {
      autoString = "AutoAlign Pair";
    }
    auto = new JMenuItem(autoString);
    jmTools.add(auto);
    ActionListener autoAlignListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  autoAlign();
	}
      };
    auto.addActionListener(autoAlignListener);
		
    JMenu jmHelp;
    JMenuItem helpContents;
    String helpString="";
    try {
      helpString = constants.getString("menus.help");
    } catch(MissingResourceException r) {
      helpString = "Help";
    }
    jmHelp = new JMenu(helpString);

    String helpcontentsString="";
    try {
      helpcontentsString = constants.getString("menus.showhelp");
    } catch(MissingResourceException r) {
      helpcontentsString = "Help Contents";
    }
    helpContents = new JMenuItem(helpcontentsString);
    jmHelp.add(helpContents);
    ActionListener helpContentsListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  showHelp();
	}
      };
    helpContents.addActionListener(helpContentsListener);
		
    JMenuItem about;
    String aboutString="";
    try {
      aboutString = constants.getString("menus.about");
    } catch(MissingResourceException r) {
      aboutString = "About Align Tool";
    }
    about = new JMenuItem(aboutString);
    jmHelp.add(about);
    ActionListener aboutListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  String vers=System.getProperty("java.version");
	  JOptionPane.showMessageDialog(frame,"<HTML>Elicitation Interface v1.3<BR>AVENUE Project<BR>Jane Doe, 2002-04<BR>jdoe@mail.example<BR>Last Update: Feb. 27, 2004<BR>Java version: "+vers,"About Elicitaton Interface",JOptionPane.INFORMATION_MESSAGE);
	}
      };
    about.addActionListener(aboutListener);
		
    jm = new JMenuBar();
    jm.add(jf);
    jm.add(jmEdit);
    jm.add(jmTools);
    jm.add(jmHelp);
    frame.setJMenuBar(jm);
		
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
		
    panel.setLayout(new FlowLayout());
    firstButton = new JButton("<<");
    String firstButtonString="";
    try {
      firstButtonString = constants.getString("tooltip.firstsent");
    } catch(MissingResourceException r) {
      firstButtonString = "Go to first sentence";
    }
    firstButton.setToolTipText(firstButtonString);
    prevButton = new JButton("<");
    String prevButtonString="";
    try {
      prevButtonString = constants.getString("tooltip.prevsent");
    } catch(MissingResourceException r) {
      prevButtonString = "Go back one sentence";
    }
    prevButton.setToolTipText(prevButtonString);
    sentIndexField = new JTextField("1",4);
		
    nextButton = new JButton(">");
    String nextButtonString="";
    try {
      nextButtonString = constants.getString("tooltip.nextsent");
    } catch(MissingResourceException r) {
      nextButtonString = "Go forward one sentence";
    }
    nextButton.setToolTipText(nextButtonString);
    lastButton = new JButton(">>");
    String lastButtonString="";
    try {
      lastButtonString = constants.getString("tooltip.lastsent");
    } catch(MissingResourceException r) {
      lastButtonString = "Go to last sentence";
    }
    lastButton.setToolTipText(lastButtonString);
    panel.add(firstButton);
    panel.add(prevButton);
    panel.add(sentIndexField);
    panel.add(nextButton);
    panel.add(lastButton);
    ActionListener navPairAL = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if((sentPairs==null)||(sentPairs.size()==0)) {
	    return;
	  }
	  if(((JButton)e.getSource()).getText().equals("<<")) {
	    changeSentence(0);
	  } else if (((JButton)e.getSource()).getText().equals("<")) {
	    if(sentIndex!=0) {
	      changeSentence(sentIndex-1);
	    }
	  } else if (((JButton)e.getSource()).getText().equals(">")) {
	    if(mode==BATCH) {
	      if (sentIndex<corpusSize-1) {
		changeSentence(sentIndex+1);
	      } 
	    } else if (mode==INTER) {
	      if(sentIndex<corpusSize-1) {
		changeSentence(sentIndex+1);
	      } else if(sentIndex==corpusSize-1) {
		exchangeSentsServer();
	      }
	    }
	  } else if (((JButton)e.getSource()).getText().equals(">>")) {
	    if(mode==BATCH) {
	      changeSentence(corpusSize-1);
	    } else if (mode==INTER) {
	      exchangeSentsServer();
	    }
	  }
	  
	}
      };
    firstButton.addActionListener(navPairAL);
    prevButton.addActionListener(navPairAL);
    nextButton.addActionListener(navPairAL);
    lastButton.addActionListener(navPairAL);
		
    ActionListener navIndexAL = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  int newindex;
	  if((sentPairs==null)||(sentPairs.size()==0)) {
	    return;
	  }
	  try {
	    newindex=Integer.parseInt(((JTextField)e.getSource()).getText());
	  } catch (NumberFormatException n) {
	    newindex=0;
	  }
			
	  if((newindex>0)&&(newindex<=corpusSize)) {
	    changeSentence(newindex-1);
	    inChange=true;
	  } else {
	    sentIndexField.setText(Integer.toString(sentIndex+1));
	  }
	}
      };
    sentIndexField.addActionListener(navIndexAL);
		
    String contextString="";
    try {
      contextString = constants.getString("labels.context");
    } catch(MissingResourceException r) {
      contextString = "Context:";
    }
    contextLabel = new JLabel(contextString);
    contextLabel.setFont(new Font("Monospaced",Font.PLAIN,16)); 
    sentContextField = new JTextField(this.textFieldLength);
    sentContextField.setFont(new Font("Monospaced",Font.PLAIN,16));
    sentContextField.setEditable(false);
		
    JScrollPane sentContextScroll = new JScrollPane(
						     sentContextField,
						     ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
						     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    sentContextScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
    sentContextScroll.setMinimumSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
    sentContextScroll.setMaximumSize(new Dimension(1000,windowheight+10));
    String sourceString="";
    try {
      sourceString = constants.getString("labels.source");
    } catch(MissingResourceException r) {
      sourceString = "Eliciting:";
    }
    sourceLabel = new JLabel(sourceString);
    sourceLabel.setFont(new Font("Monospaced",Font.PLAIN,16));
    srcSentField =  new JTextField(this.textFieldLength);
    srcSentField.setFont(new Font(this.textFont,Font.PLAIN,16));
    srcSentField.setEditable(true);
    if(!this.independentScroll) {
      srcSentScroll = new JScrollPane(
				      srcSentField,
				      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
      srcSentScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight));
      srcSentScroll.setMinimumSize(new Dimension(windowwidth-420,windowheight));
      srcSentScroll.setMaximumSize(new Dimension(windowwidth-120,windowheight));
    } else {
      srcSentScroll = new JScrollPane(
				      srcSentField,
				      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
      srcSentScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
      srcSentScroll.setMinimumSize(new Dimension(windowwidth-420,windowheight+10));
      srcSentScroll.setMaximumSize(new Dimension(windowwidth-120,windowheight+10));
    }
    srcSentField.setSelectedTextColor(Color.gray);
		
    MouseListener srcListener = new MouseListener() {
	public void mousePressed(MouseEvent me) {
	}
	public void mouseReleased(MouseEvent me) {
	  Point pt = me.getPoint();
	  if(srcSentField.getText().length()==0) {
	    return;
	  }
	  int pos = srcSentField.viewToModel(pt);
	  if (!me.isControlDown()){// word selection begins, clear previous matches
	    srcSentField.getHighlighter().removeAllHighlights();
	    srcWordIndices.clear();
	  } else if (srcWordIndices.isEmpty() && tgtWordIndices.isEmpty()) {
	    markedMatches.clear();
	    alignIndicator.update(alignIndicator.getGraphics());
	    srcSentField.getHighlighter().removeAllHighlights();
	    tgtSentField.getHighlighter().removeAllHighlights();
	  }
	  srcWordIndex = getWordIndex(srcSentField.getText(),pos);
	  if (!tgtReady && ((tgtWordIndices.size()==0)) && !me.isControlDown()) { // target not selected, highlight possible matches
	    tgtSentField.getHighlighter().removeAllHighlights();
	    showMatches(SRC,srcWordIndex);
	  }
	  if(srcWordIndex!=-1) {
	    srcwstart = tmpwstart;
	    srcwend = tmpwend;
	    try {
	      srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_yellow);
	    } catch(BadLocationException e) {
	      e.printStackTrace();
	    }
	    srcWordIndices.add(new Integer(srcWordIndex));
	    if(me.isControlDown()) {
	      srcReady = false;
	    } else {
	      srcReady=true;
	    }
	  } else {
	    srcReady=false;
	  }
	  if(debug) {
	    System.out.println("char pos "+pos+" word index "+srcWordIndex);
	  }
	  if(tgtReady && srcReady) {//if both sides are selected, modify alignment
	    if(!hasAlignmentPair(srcWordIndices,tgtWordIndices)) {
	      addMatch(srcWordIndices,tgtWordIndices);
	      try {
		markedMatches.clear();
		markedMatches.add(new Integer(srcWordIndex));
		markedMatches.add(new Integer(tgtWordIndex));
		markedMatches.add(Color.green);
						
		alignIndicator.update(alignIndicator.getGraphics());
		highlightAlignments();
		srcSentField.getHighlighter().removeAllHighlights();
		srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_green);
		tgtSentField.getHighlighter().removeAllHighlights();
		tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_green);
	      } catch (BadLocationException e) {
		e.printStackTrace();
	      }
	    } else {
	      delMatch(srcWordIndex,tgtWordIndex);
	      //Clear highlights in source and target
	      tgtSentField.getHighlighter().removeAllHighlights();
	      srcSentField.getHighlighter().removeAllHighlights();
	    }
	    srcReady = false;
	    tgtReady = false;
	  }
	}
			
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
	public void mouseClicked(MouseEvent me) {
	}
      };
    srcSentField.addMouseListener(srcListener);
    KeyListener srcKeyListener = new KeyListener() {
	public void keyPressed(KeyEvent ke) {
	    
	}
	public void keyReleased(KeyEvent ke) {
	  if(ke.getKeyCode()==ke.VK_DOWN) {
	    tgtSentField.requestFocus();
	  }
	  if((ke.getKeyCode()==ke.VK_LEFT) && ke.isAltDown() && ke.isControlDown()) {
	    changeSentence(0);
	  }
	  if((ke.getKeyCode()==ke.VK_LEFT) && ke.isAltDown()) {
	    if(sentIndex!=0) {
	      changeSentence(sentIndex-1);
	    }
	  }
	  if((ke.getKeyCode()==ke.VK_RIGHT) && ke.isControlDown() && ke.isAltDown()) {
	    if(mode==BATCH) {
	      changeSentence(corpusSize-1);
	    } else if (mode==INTER) {
	      exchangeSentsServer();
	    }
	  }
	  
	  if((ke.getKeyCode()==ke.VK_RIGHT) &&  ke.isAltDown()) {
	    if(mode==BATCH) {
	      if (sentIndex<corpusSize-1) {
		changeSentence(sentIndex+1);
	      } 
	    } else if (mode==INTER) {
	      if(sentIndex<corpusSize-1) {
		changeSentence(sentIndex+1);
	      } else if(sentIndex==corpusSize-1) {
		exchangeSentsServer();
	      }
	    }
	  }
	    
	}
	public void keyTyped(KeyEvent ke) {
	  int pos;
	  if (ke.getKeyChar()=='\n' || ke.getKeyChar() == '\r') {
	    //Word is selected
	    if(ke.isAltDown()) {
	      addPhrase();
	      ke.consume();
	      return;
	    }
	    if(srcSentField.getText().length()==0) {
	      return;
	    }
	    pos = srcSentField.getCaretPosition();
	    if (!ke.isControlDown()){// word selection begins, clear previous matches
	      srcSentField.getHighlighter().removeAllHighlights();
	      srcWordIndices.clear();
	    } else if (srcWordIndices.isEmpty() && tgtWordIndices.isEmpty()) {
	      markedMatches.clear();
	      alignIndicator.update(alignIndicator.getGraphics());
	      srcSentField.getHighlighter().removeAllHighlights();
	      tgtSentField.getHighlighter().removeAllHighlights();
	    }
	    srcWordIndex = getWordIndex(srcSentField.getText(),pos);
	    if (!tgtReady && ((tgtWordIndices.size()==0)) && !ke.isControlDown()) { // target not selected, highlight possible matches
	      tgtSentField.getHighlighter().removeAllHighlights();
	      showMatches(SRC,srcWordIndex);
	    }
	    if(srcWordIndex!=-1) {
	      srcwstart = tmpwstart;
	      srcwend = tmpwend;
	      try {
		srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_yellow);
	      } catch(BadLocationException e) {
		e.printStackTrace();
	      }
	      srcWordIndices.add(new Integer(srcWordIndex));
	      if(ke.isControlDown()) {
		srcReady = false;
	      } else {
		srcReady=true;
	      }
	    } else {
	      srcReady=false;
	    }
	    if(debug) {
	      System.out.println("char pos "+pos+" word index "+srcWordIndex);
	    }
	    if(tgtReady && srcReady) {//if both sides are selected, modify alignment
	      if(!hasAlignmentPair(srcWordIndices,tgtWordIndices)) {
		addMatch(srcWordIndices,tgtWordIndices);
		try {
		  markedMatches.clear();
		  markedMatches.add(new Integer(srcWordIndex));
		  markedMatches.add(new Integer(tgtWordIndex));
		  markedMatches.add(Color.green);
						
		  alignIndicator.update(alignIndicator.getGraphics());
		  highlightAlignments();
		  srcSentField.getHighlighter().removeAllHighlights();
		  srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_green);
		  tgtSentField.getHighlighter().removeAllHighlights();
		  tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_green);
		} catch (BadLocationException e) {
		  e.printStackTrace();
		}
	      } else {
		delMatch(srcWordIndex,tgtWordIndex);
		//Clear highlights in source and target
		tgtSentField.getHighlighter().removeAllHighlights();
		srcSentField.getHighlighter().removeAllHighlights();
	      }
	      srcReady = false;
	      tgtReady = false;
	    }
	  }
	  ke.consume();
	}
      };
    srcSentField.addKeyListener(srcKeyListener);


    tgtSentField = new JTextField(this.textFieldLength );
    tgtSentField.setFont(new Font(this.textFont,Font.PLAIN,16));
    tgtSentField.setText("");
    tgtSentField.setEditable(true);
    tgtSentField.setSelectedTextColor(Color.gray);
		
    alignField = new JTextField(this.textFieldLength );
    alignField.setFont(new Font(this.textFont,Font.PLAIN,16));
    alignField.setEditable(false);
    MouseListener alignListener = new MouseListener() {
	public void mouseReleased(MouseEvent me) {
	  Point pt = me.getPoint();
			
	  if(tgtSentField.getText().length()==0) {
	    return;
	  }
	  int pos = alignField.viewToModel(pt);
	  srcReady = false;
	  tgtReady = false; 
	  srcWordIndices.clear();
	  tgtWordIndices.clear();
	  showMatch(pos);
	}
			
	public void mousePressed(MouseEvent me) {
	}
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
	public void mouseClicked(MouseEvent me) {
	}
      };
    alignField.addMouseListener(alignListener);
    clearButton = new JButton("Reset");
    ActionListener clearAL = new ActionListener() {
	public void actionPerformed (ActionEvent evt) {
	  tgtSentField.getHighlighter().removeAllHighlights();
	  srcSentField.getHighlighter().removeAllHighlights();
	  markedMatches.clear();
	  alignIndicator.update(alignIndicator.getGraphics());
	  highlightAlignments();
	  srcReady=false;
	  tgtReady=false;
	}
      };
    clearButton.addActionListener(clearAL);
    clearButton.setMaximumSize(new Dimension(35,30));
    String addPhraseString="";
    try {
      addPhraseString = constants.getString("labels.addphrase");
    } catch(MissingResourceException r) {
      addPhraseString = "Add Phrase";
    }
    JButton phraseButton = new JButton(addPhraseString);
    ActionListener phraseAL = new ActionListener() {
	public void actionPerformed (ActionEvent evt) {
	  addPhrase();
	}
      };
    phraseButton.addActionListener(phraseAL);
    phraseButton.setPreferredSize(new Dimension(95,20));
    phraseButton.setMaximumSize(new Dimension(95,20));
    String alternateAddString="";
    try {
      alternateAddString = constants.getString("labels.alternate");
    } catch(MissingResourceException r) {
      alternateAddString = "Add Alternate";
    }
    alternateAddButton = new JButton(alternateAddString);
    ActionListener alternateAL = new ActionListener() {
	public void actionPerformed(ActionEvent evt) {
	  addAlternate();
	}
      };
    alternateAddButton.addActionListener(alternateAL);
    alternateAddButton.setMaximumSize(new Dimension(35,30));
    panel.add(alternateAddButton);
    alternateLabel = new JLabel("    ");
    panel.add(alternateLabel);
    alignIndicator = new AlignmentIndicator(srcSentField,tgtSentField,alignField,markedMatches);
    pairScroll = new JScrollPane(
				 alignIndicator,
				 ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    pairScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight+40));
    pairScroll.setMinimumSize(new Dimension(windowwidth-(additionalWidth),windowheight+40));
    String targetString="";
    try {
      targetString = constants.getString("labels.target");
    } catch(MissingResourceException r) {
      targetString = "Target:";
    }
    targetLabel = new JLabel(targetString);
    targetLabel.setFont(new Font("Monospaced",Font.PLAIN,16)); 
    if(!this.independentScroll) {
      tgtSentScroll = new JScrollPane(
				      tgtSentField,
				      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
      tgtSentScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight));
      tgtSentScroll.setMinimumSize(new Dimension(windowwidth-(additionalWidth),windowheight));
    } else {
      tgtSentScroll = new JScrollPane(
				      tgtSentField,
				      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
      tgtSentScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
      tgtSentScroll.setMinimumSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
    }

		
    MouseListener tgtListener = new MouseListener() {
	public void mousePressed(MouseEvent me) {
	}
	public void mouseReleased(MouseEvent me) {
	  Point pt = me.getPoint();
			
	  if(tgtSentField.getText().length()==0) {
	    return;
	  }
	  int pos = tgtSentField.viewToModel(pt);
	  tgtWordIndex = getWordIndex(tgtSentField.getText(),pos);
	  if (!me.isControlDown()){// word selection begins, clear previous matches
	    tgtSentField.getHighlighter().removeAllHighlights();
	    tgtWordIndices.clear();
	  } else if (srcWordIndices.isEmpty() && tgtWordIndices.isEmpty()) {
	    markedMatches.clear();
	    alignIndicator.update(alignIndicator.getGraphics());
	    srcSentField.getHighlighter().removeAllHighlights();
	    tgtSentField.getHighlighter().removeAllHighlights();
	  }
	  if (!srcReady&& ((srcWordIndices.size()==0)) && !me.isControlDown()) { // source not selected, highlight possible matches
	    srcSentField.getHighlighter().removeAllHighlights();
	    showMatches(TGT,tgtWordIndex);
	  }
	  if(tgtWordIndex!=-1) {
	    tgtwstart = tmpwstart;
	    tgtwend = tmpwend;
	    try {
	      tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_yellow);
	    } catch(BadLocationException e) {
	      e.printStackTrace();
	    }
	    tgtWordIndices.add(new Integer(tgtWordIndex));
	    if(me.isControlDown()) {
	      tgtReady = false;
	    } else {
	      tgtReady = true;
	    }
	  } else {
	    tgtReady=false;
	  }
	  if(debug) {
	    System.out.println("char pos "+pos+" word index "+tgtWordIndex);
	  }
	  if(tgtReady && srcReady) { //if both sides are selected, add or delete match
	    if(!hasAlignmentPair(srcWordIndices,tgtWordIndices)) {
	      addMatch(srcWordIndices,tgtWordIndices);
	      try {
		markedMatches.clear();
		markedMatches.add(new Integer(srcWordIndex));
		markedMatches.add(new Integer(tgtWordIndex));
		markedMatches.add(Color.green);
		alignIndicator.update(alignIndicator.getGraphics());
		highlightAlignments();
		srcSentField.getHighlighter().removeAllHighlights();
		srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_green);
		tgtSentField.getHighlighter().removeAllHighlights();
		tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_green);
	      } catch (BadLocationException e) {
		e.printStackTrace();
	      }
	    } else {
	      delMatch(srcWordIndex,tgtWordIndex);
	      try {
		srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_red);
		tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_red);
		tgtSentField.getHighlighter().removeAllHighlights();
		srcSentField.getHighlighter().removeAllHighlights();
	      } catch (BadLocationException e) {
		e.printStackTrace();
	      }
	    }
	    tgtReady = false;
	    srcReady = false;
	  } 
	}
			
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
	public void mouseClicked(MouseEvent me) {
	}
      };
    tgtSentField.addMouseListener(tgtListener);
    KeyListener tgtKeyListener = new KeyListener() {
	public void keyPressed(KeyEvent ke) {
	    
	}
	public void keyReleased(KeyEvent ke) {
	  if(ke.getKeyCode()==ke.VK_UP) {
	    srcSentField.requestFocus();
	  }
	  if((ke.getKeyCode()==ke.VK_LEFT) && ke.isControlDown() && ke.isAltDown()) {
	    changeSentence(0);
	  }
	  if((ke.getKeyCode()==ke.VK_LEFT) && ke.isAltDown()) {
	    if(sentIndex!=0) {
	      changeSentence(sentIndex-1);
	    }
	  }
	  if((ke.getKeyCode()==ke.VK_RIGHT) && ke.isControlDown() && ke.isAltDown()) {
	    if(mode==BATCH) {
	      changeSentence(corpusSize-1);
	    } else if (mode==INTER) {
	      exchangeSentsServer();
	    }
	  }
	  if((ke.getKeyCode()==ke.VK_RIGHT) && ke.isAltDown()) {
	    if(mode==BATCH) {
	      if (sentIndex<corpusSize-1) {
		changeSentence(sentIndex+1);
	      } 
	    } else if (mode==INTER) {
	      if(sentIndex<corpusSize-1) {
		changeSentence(sentIndex+1);
	      } else if(sentIndex==corpusSize-1) {
		exchangeSentsServer();
	      }
	    }
	  }
	  ke.consume();
	}
	public void keyTyped(KeyEvent ke) {
	  int pos;
	  ResourceBundle constants = ResourceBundle.getBundle("etlabels");
			
	  if (inChange) {
	    inChange=false;
	    return;
	  }	
			
	  if (ke.getKeyChar()=='\n' || ke.getKeyChar() == '\r') {
	    if(ke.isAltDown()) {
	      addPhrase();
	      ke.consume();
	      return;
	    }
	    if(tgtSentField.getText().length()==0) {
	      return;
	    }
	    pos = tgtSentField.getCaretPosition();
	    tgtWordIndex = getWordIndex(tgtSentField.getText(),pos);
	    if (!ke.isControlDown()){// word selection begins, clear previous matches
	      tgtSentField.getHighlighter().removeAllHighlights();
	      tgtWordIndices.clear();
	    } else if (srcWordIndices.isEmpty() && tgtWordIndices.isEmpty()) {
	      markedMatches.clear();
	      alignIndicator.update(alignIndicator.getGraphics());
	      srcSentField.getHighlighter().removeAllHighlights();
	      tgtSentField.getHighlighter().removeAllHighlights();
	    }
	    if (!srcReady&& ((srcWordIndices.size()==0)) && !ke.isControlDown()) { // source not selected, highlight possible matches
	      srcSentField.getHighlighter().removeAllHighlights();
	      showMatches(TGT,tgtWordIndex);
	    }
	    if(tgtWordIndex!=-1) {
	      tgtwstart = tmpwstart;
	      tgtwend = tmpwend;
	      try {
		tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_yellow);
	      } catch(BadLocationException e) {
		e.printStackTrace();
	      }
	      tgtWordIndices.add(new Integer(tgtWordIndex));
	      if(ke.isControlDown()) {
		tgtReady = false;
	      } else {
		tgtReady = true;
	      }
	    } else {
	      tgtReady=false;
	    }
	    if(debug) {
	      System.out.println("char pos "+pos+" word index "+tgtWordIndex);
	    }
	    if(tgtReady && srcReady) { //if both sides are selected, modify alignment
	      if(!hasAlignmentPair(srcWordIndices,tgtWordIndices)) {
		addMatch(srcWordIndices,tgtWordIndices);
		try {
		  markedMatches.clear();
		  markedMatches.add(new Integer(srcWordIndex));
		  markedMatches.add(new Integer(tgtWordIndex));
		  markedMatches.add(Color.green);
		  alignIndicator.update(alignIndicator.getGraphics());
		  highlightAlignments();
		  srcSentField.getHighlighter().removeAllHighlights();
		  srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_green);
		  tgtSentField.getHighlighter().removeAllHighlights();
		  tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_green);
		} catch (BadLocationException e) {
		  e.printStackTrace();
		}
	      } else {
		delMatch(srcWordIndex,tgtWordIndex);
		try {
		  srcSentField.getHighlighter().addHighlight(srcwstart,srcwend,dhp_red);
		  tgtSentField.getHighlighter().addHighlight(tgtwstart,tgtwend,dhp_red);
		  tgtSentField.getHighlighter().removeAllHighlights();
		  srcSentField.getHighlighter().removeAllHighlights();
		} catch (BadLocationException e) {
		  e.printStackTrace();
		}
	      }
	      tgtReady = false;
	      srcReady = false;
	    } 
	    ke.consume();
	    return;
	  } else if (alignField.getText().equals("()")) {
	    srcSentField.getHighlighter().removeAllHighlights();
	    tgtSentField.getHighlighter().removeAllHighlights();
	    srcReady = false;
	    tgtReady = false; 
	    srcWordIndices.clear();
	    tgtWordIndices.clear();
	  } else {
	    if(!alwaysEraseOnChange) {
	      int answer;
	      String choices[]={"Yes Always","Yes","No"};
	      String labelString="";
	      try {
		labelString = constants.getString("labels.yesalways");
	      } catch(MissingResourceException r) {
		labelString = "Yes Always";
	      }
	      choices[0] = labelString;
	      labelString="";
	      try {
		labelString = constants.getString("labels.yes");
	      } catch(MissingResourceException r) {
		labelString = "Yes";
	      }
	      choices[1] = labelString;
	      labelString="";
	      try {
		labelString = constants.getString("labels.no");
	      } catch(MissingResourceException r) {
		labelString = "No";
					}
	      choices[2] = labelString;
	      labelString="";
	      try {
		labelString = constants.getString("labels.editwarning");
	      } catch(MissingResourceException r) {
		labelString = "Editing Translation will erase alignments.  Continue?";
	      }
	      String titleString = "";
	      try {
		titleString = constants.getString("labels.warningshort");
	      } catch(MissingResourceException r) {
		titleString = "Warning";
	      }

	      answer = JOptionPane.showOptionDialog(null,labelString,titleString,JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,null,choices,choices[1]);
	      if (answer==2) {
		ke.consume();
		return;
	      } else if (answer==0) {
		alwaysEraseOnChange = true;
	      }
	    }
	    alignField.setText("()");
	    alignIndicator.update(alignIndicator.getGraphics());
	    alignField.getHighlighter().removeAllHighlights();
	    srcSentField.getHighlighter().removeAllHighlights();
	    tgtSentField.getHighlighter().removeAllHighlights();
	    srcReady = false;
	    tgtReady = false; 
	    srcWordIndices.clear();
	    tgtWordIndices.clear();	    
	  }
	  dirty=true;
	}
      };
    tgtSentField.addKeyListener(tgtKeyListener);
    String alignmentString="";
    try {
      alignmentString = constants.getString("labels.align");
    } catch(MissingResourceException r) {
      alignmentString = "Alignment:";
    }
    alignmentLabel = new JLabel(alignmentString);
    alignmentLabel.setFont(new Font("Monospaced",Font.PLAIN,16)); 
    JScrollPane alignFieldScroll = new JScrollPane(
						   alignField,
						   ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
						   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    alignFieldScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
    alignFieldScroll.setMinimumSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
    String commentString="";
    try {
      commentString = constants.getString("labels.comment");
    } catch(MissingResourceException r) {
      commentString = "Comment:";
    }
    commentLabel = new JLabel(commentString);
    commentLabel.setFont(new Font("Monospaced",Font.PLAIN,16)); 
    commentField =  new JTextField(this.textFieldLength);
    commentField.setFont(new Font(this.textFont,Font.PLAIN,16));
    JScrollPane commentFieldScroll = new JScrollPane(
						     commentField,
						     ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
						     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    commentFieldScroll.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
    commentFieldScroll.setMinimumSize(new Dimension(windowwidth-(additionalWidth),windowheight+10));
    KeyListener commentListener = new KeyListener() {
	public void keyPressed(KeyEvent ke) {
	}
	public void keyReleased(KeyEvent ke) {
	}
	public void keyTyped(KeyEvent ke) {
	  dirty=true;
	}
      };
    commentField.addKeyListener(commentListener);
		
		
    JLabel labelSeparator= new JLabel(" ");
    labelSeparator.setFont(new Font("Monospaced",Font.PLAIN,16)); 
    masterBar = new JScrollBar(JScrollBar.HORIZONTAL,0,450,0,4500);
		
    masterBar.setPreferredSize(new Dimension(windowwidth-(additionalWidth),windowheight-12));
    masterBar.setMinimumSize(masterBar.getPreferredSize());
    AdjustmentListener masterAL = new AdjustmentListener() {
	public void adjustmentValueChanged(AdjustmentEvent ae) {
	  int value = ae.getValue();
	  srcSentScroll.getHorizontalScrollBar().setValue(value);
	  pairScroll.getHorizontalScrollBar().setValue(value);
	  tgtSentScroll.getHorizontalScrollBar().setValue(value);
	}
      };
    masterBar.addAdjustmentListener(masterAL);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth=2;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.CENTER;
    c.fill=c.HORIZONTAL;
    add(panel, c);
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.NONE;
    c.insets = new Insets(8,0,8,0);
    add(contextLabel, c);
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;
    add(sentContextScroll, c);
    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;
    c.insets = new Insets(0,0,0,0);
    add(masterBar, c);
    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.NONE;
    add(sourceLabel, c);
    c.gridx = 1;
    c.gridy = 3;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;
    add(srcSentScroll, c);
    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.NONE;
    c.insets = new Insets(0,5,0,15);
    add(phraseButton, c);
    c.gridx = 1;
    c.gridy = 4;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;
    c.insets = new Insets(0,0,0,0);
    add(pairScroll, c);
    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.NONE;
    add(targetLabel, c);
    c.gridx = 1;
    c.gridy = 5;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;
    add(tgtSentScroll, c);
    c.gridx = 0;
    c.gridy = 6;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.NONE;
    c.insets = new Insets(8,0,0,0);
    add(alignmentLabel, c);
    c.gridx = 1;
    c.gridy = 6;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;
    add(alignFieldScroll, c);
    c.gridx = 0;
    c.gridy = 7;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.NONE;
    add(commentLabel, c);
    c.gridx = 1;
    c.gridy = 7;
    c.gridwidth=1;
    c.gridheight=1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;
    add(commentFieldScroll, c);
    this.setBorder(BorderFactory.createEmptyBorder(5,10,10,10));
  }
	
	
	
  void loadCorpus(File file) {
    InputStream is;
    String line;
    SentPair appendPair=null;
    if(!file.exists()) {
      JOptionPane.showMessageDialog(null,"File does not exist","File does not exist",JOptionPane.ERROR_MESSAGE);
      return;
    }
    sentPairs = new Vector(200);
    markedMatches.clear();
    undoInfo.clear();
    tgtReady=false;
    srcReady=false;
    inUndo=false;
    corpusFile = file;
    workingdir=file.getAbsoluteFile().getParent();
    lastfilename = file.getAbsolutePath();
    //Take the file encoding from an "encoding: " header on the first line
    fileencoding = encoding;
    try {
      is = new FileInputStream(file);
      BufferedReader bf = new BufferedReader(new InputStreamReader(is,encoding));
      String tmp=bf.readLine();
      tmp = tmp.trim();
      if(tmp.startsWith("encoding: ")) {
	fileencoding = tmp.substring(10);
      }
      is.close();
    } catch (IOException g){
      g.printStackTrace();
    }
    try {
      is = new FileInputStream(file);
      BufferedReader bf = new BufferedReader(new InputStreamReader(is,fileencoding));
      while ((line = bf.readLine())!=null) {
	if(line.startsWith("#")) {
	  continue;
	}
	if(line.startsWith("srclang: ")) {
	  srcLang = line.substring(9);
	} else if (line.startsWith("tgtlang: ")) {
	  tgtLang = line.substring(9);
	} else if (line.startsWith("newpair")) {
	  if (appendPair !=null) {
	    if(appendPair.getAlignment().length()==0) {
	      appendPair.setAlignment("()");
	    }
	    sentPairs.addElement(appendPair);
	    appendPair = new SentPair();
	  } else {
	    appendPair = new SentPair();
	    appendPair.setAlignment("()");
	  }
	}
	else if (line.indexOf("context: ")==0) {
	  appendPair.context = line.substring(9);
	} else if (line.startsWith("srcsent: ")) {
	  appendPair.srcSent = line.substring(9);
	} else if (line.startsWith("tgtsent: ")) {
	  appendPair.tgtSent = line.substring(9);
	} else if (line.startsWith("comment: ")) {
	  appendPair.setComment(line.substring(9));
	} else if (line.startsWith("aligned: ")) {
	  appendPair.setAlignment(line.substring(9));
	} else if (line.startsWith("alternate")) {
	  appendPair.alternate=true;
	}
      }
      if(appendPair.getAlignment().length()==0) {
	appendPair.setAlignment("()");
      }
      sentPairs.addElement(appendPair);
      is.close();
      ResourceBundle constants = ResourceBundle.getBundle("etlabels");
      String titleString="";
      try {
	titleString = constants.getString("labels.frame");
      } catch(MissingResourceException r) {
	titleString = "AVENUE Elicitation Tool";
      }
      frame.setTitle(titleString+" "+srcLang+"-"+tgtLang);
      constants = ResourceBundle.getBundle("etlabels");
      String dictionaryString = "";
      try {
	dictionaryString = constants.getString("labels.dictionary");
      } catch(MissingResourceException r) {
	dictionaryString = "Dictionary";
      }
      if(srcLang.length()==0) {
	srcLang="Eliciting";
      }
      if(tgtLang.length()==0) {
	tgtLang="Elicited";
      }

      dictMenu.setText(srcLang +" - "+tgtLang+" "+dictionaryString);
      dictReverseMenu.setText(tgtLang +" - "+srcLang+" "+dictionaryString);
    } catch (IOException g){
      g.printStackTrace();
    }
    corpusSize = sentPairs.size();
    sentIndex=0;
    SentPair currentPair;
    currentPair=(SentPair)sentPairs.elementAt(0);
    if(currentPair!=null) {
      sentContextField.setText(currentPair.context);
      sentIndexField.setText("1");
      sentIndex= 0;
      srcSentField.setText(currentPair.srcSent);
      tgtSentField.setText(currentPair.tgtSent);
      alignField.setText(currentPair.alignment);
      commentField.setText(currentPair.comment);
      alignIndicator.repaint();
      highlightAlignments();
    }
    tgtSentField.requestFocus();
    dirty=false;
  }

  void deleteAlternate() {
    if((sentPairs==null)||(sentPairs.size()==0)) {
      return;
    }

    SentPair currentPair;
    currentPair=(SentPair)sentPairs.elementAt(sentIndex);
    if(!currentPair.alternate) {
      return;
    } 
    if(sentIndex>0) {
      changeSentence(sentIndex-1);
      sentPairs.removeElementAt(sentIndex+1);
      corpusSize = sentPairs.size();
      dirty=true;
    }
		
  }

  void addAlternate() {
    SentPair appendPair=null;
    if(srcSentField.getText().length()==0) {
      return;
    }
    appendPair = new SentPair();
    appendPair.context= sentContextField.getText();
    appendPair.srcSent = srcSentField.getText();
    appendPair.tgtSent = "";
    appendPair.setComment(commentField.getText());
    appendPair.setAlignment("()");
    appendPair.alternate= true;
    sentPairs.add(sentIndex+1,appendPair);
    changeSentence(sentIndex+1);
    corpusSize = sentPairs.size();
    dirty=true;
  }

  void appendCorpus(File file) {
    InputStream is;
    String line;
    SentPair appendPair=null;
    try {
      is = new FileInputStream(file);
      BufferedReader bf = new BufferedReader(new InputStreamReader(is,encoding));
      while ((line = bf.readLine())!=null) {
	if(line.startsWith("#")) {
	  continue;
	}
	if(line.startsWith("srclang: ")) {
	  srcLang = line.substring(9);
	} else if (line.startsWith("tgtlang: ")) {
	  tgtLang = line.substring(9);
	} else if (line.startsWith("newpair")) {
	  if (appendPair !=null) {
	    appendPair.setAlignment("()");
	    sentPairs.addElement(appendPair);
	    appendPair = new SentPair();
	  } else {
	    appendPair = new SentPair();
	  }
	}
	else if (line.indexOf("context: ")==0) {
	  appendPair.context = line.substring(9);
	} else if (line.startsWith("srcsent: ")) {
	  appendPair.srcSent = line.substring(9);
	} else if (line.startsWith("tgtsent: ")) {
	  appendPair.tgtSent = line.substring(9);
	} else if (line.startsWith("comment: ")) {
	  appendPair.setComment(line.substring(9));
	} else if (line.startsWith("aligned: ")) {
	  appendPair.setAlignment(line.substring(9));
	} 
				

      }
      appendPair.setAlignment("()");
      sentPairs.addElement(appendPair);
      is.close();
      ResourceBundle constants = ResourceBundle.getBundle("etlabels");
      String titleString="";
      try {
	titleString = constants.getString("labels.frame");
      } catch(MissingResourceException r) {
	titleString = "AVENUE Elicitation Tool";
      }
      if((srcLang==null) || (tgtLang==null)) {
      } else {
	frame.setTitle(titleString+" "+srcLang+"-"+tgtLang);
      }
    } catch (IOException g){
      g.printStackTrace();
    }
    blockstart=corpusSize;
    blockend=sentPairs.size();
    if(blockstart==0) {
      SentPair currentPair =
	(SentPair)sentPairs.elementAt(blockstart);
      if(currentPair!=null) {
	sentContextField.setText(currentPair.context);
	srcSentField.setText(currentPair.srcSent);
	tgtSentField.setText(currentPair.tgtSent);
	alignField.setText(currentPair.alignment);
	commentField.setText(currentPair.comment);
      }
    } else {
      changeSentence(blockstart);
    }
    sentIndex = corpusSize;
    corpusSize = sentPairs.size();
  }
	

  void appendCorpusSocket() {
    String line;
    SentPair appendPair=null;
    int connectionClosed=0;
    try {
      while ((connectionClosed<2)&&(line = this.featureIn.readLine())!=null) {
	if (line.length()==0) {
	  connectionClosed++;
	  continue;
	} else {
	  connectionClosed=0;
	}
	if(line.startsWith("#")) {
	  continue;
	}
	if(line.startsWith("srclang: ")) {
	  srcLang = line.substring(9);
	} else if (line.startsWith("tgtlang: ")) {
	  tgtLang = line.substring(9);
	} else if (line.startsWith("newpair")) {
	  if (appendPair !=null) {
	    appendPair.setAlignment("()");
	    sentPairs.addElement(appendPair);
	    appendPair = new SentPair();
	  } else {
	    appendPair = new SentPair();
	  }
	}
	else if (line.indexOf("context: ")==0) {
	  appendPair.context = line.substring(9);
	} else if (line.startsWith("srcsent: ")) {
	  appendPair.srcSent = line.substring(9);
	} else if (line.startsWith("tgtsent: ")) {
	  appendPair.tgtSent = line.substring(9);
	} else if (line.startsWith("comment: ")) {
	  appendPair.setComment(line.substring(9));
	} else if (line.startsWith("aligned: ")) {
	  appendPair.setAlignment(line.substring(9));
	}
      }
      if(appendPair==null) {
	return;
      }
      appendPair.setAlignment("()");
      sentPairs.addElement(appendPair);
    } catch (IOException g){
      g.printStackTrace();
    }
    blockstart=corpusSize;
    blockend=sentPairs.size();
    if(blockstart==0) {
      SentPair currentPair =
	(SentPair)sentPairs.elementAt(blockstart);
      if(currentPair!=null) {
	sentContextField.setText(currentPair.context);
	srcSentField.setText(currentPair.srcSent);
	tgtSentField.setText(currentPair.tgtSent);
	alignField.setText(currentPair.alignment);
	commentField.setText(currentPair.comment);
      }
    } else {
      changeSentence(blockstart);
    }
    sentIndex = corpusSize;
    corpusSize = sentPairs.size();
  }
	
  boolean checkDirty() {
    saveInitFile();
    if(this.mode==INTER) {
      return true;
    }
    int answer;
    ResourceBundle constants = ResourceBundle.getBundle("etlabels");
    String choices[]={"Yes","No","Cancel"};
    String labelString="";
    try {
      labelString = constants.getString("labels.yes");
    } catch(MissingResourceException r) {
      labelString = "Yes";
    }
    choices[0]=labelString;
    labelString="";
    try {
      labelString = constants.getString("labels.no");
    } catch(MissingResourceException r) {
      labelString = "No";
    }
    choices[1]=labelString;
    labelString="";
    try {
      labelString = constants.getString("labels.cancel");
    } catch(MissingResourceException r) {
      labelString = "Cancel";
    }
    choices[2]=labelString;
    labelString="";
    try {
      labelString = constants.getString("labels.savecheck");
    } catch(MissingResourceException r) {
      labelString = "Would you like to save your changes?";
    }
    String titleString = "";
    try {
      titleString = constants.getString("labels.checkshort");
    } catch(MissingResourceException r) {
      titleString = "Save changes?";
    }
    if(dirty) {
      answer =JOptionPane.showOptionDialog(null,labelString,titleString,JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,null,choices,choices[1]);
      if((answer==JOptionPane.CANCEL_OPTION)||(answer==JOptionPane.CLOSED_OPTION)) {
	return false;
      } else if (answer==JOptionPane.YES_OPTION) {
	return saveCorpus(corpusFile);
      } else if	(answer ==JOptionPane.NO_OPTION) {
	return true;
      }
    }
    return true;
  }
	
  boolean saveCorpus(File outputFile) {
    int i;

    if(this.sentPairs==null) {
      return true;
    }
    changeSentence(sentIndex);
    lastfilename=outputFile.getAbsolutePath();
		
    SentPair cur;

    CharsetEncoder encoder = Charset.forName(this.fileencoding).newEncoder();
    for(i=0;i<sentPairs.size();i++) {
      if(!encoder.canEncode(((SentPair)sentPairs.elementAt(i)).tgtSent)) {
	fileencoding="UTF8";
	break;
      }
    }

    if(debug) {
      System.out.println("Saving corpus...");
    }
    try (OutputStream os = new FileOutputStream(outputFile)) {
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,fileencoding));
      bw.write("encoding: ");
      bw.write(fileencoding,0,fileencoding.length());
      bw.newLine();
      bw.write("srclang: ");
      bw.write(srcLang,0,srcLang.length());
      bw.newLine();
      bw.write("tgtlang: ");
      bw.write(tgtLang,0,tgtLang.length());
      bw.newLine();
      bw.newLine();
      for(i=0;i<sentPairs.size();i++) {
	cur = (SentPair)sentPairs.elementAt(i);
	bw.write("newpair");
	bw.newLine();
	bw.write("srcsent: ");
	bw.write(cur.srcSent,0,cur.srcSent.length());
	bw.newLine();
	bw.write("tgtsent: ");
	bw.write(cur.tgtSent,0,cur.tgtSent.length());
	bw.newLine();
	bw.write("aligned: ");
	bw.write(cur.alignment,0,cur.alignment.length());
	bw.newLine();
	bw.write("context: ");
	bw.write(cur.context,0,cur.context.length());
	bw.newLine();
	bw.write("comment: ");
	bw.write(cur.comment,0,cur.comment.length());
	bw.newLine();
	if(cur.alternate) {
	  bw.write("alternate");
	  bw.newLine();
	}
	bw.newLine();
      }
      bw.flush();
      os.close();
      dirty=false;
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null,"Couldn't save "+outputFile+": "+e.getMessage(),"Save failed",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if(debug) {
      System.out.println("Corpus saved.");
    } 
    return true;
  }



  void saveCorpus(File outputFile,int start, int end) {
    int i;

    changeSentence(sentIndex);

    if(debug) {
      System.out.println("Saving corpus... to "+outputFile+" from "+start+" to "+end);
    }
    try {
      OutputStream os = new FileOutputStream(outputFile);
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,encoding));
      bw.write("srclang: ");
      bw.write(srcLang,0,srcLang.length());
      bw.newLine();
      bw.write("tgtlang: ");
      bw.write(tgtLang,0,tgtLang.length());
      bw.newLine();
      bw.newLine();
		
      SentPair cur;
      for(i=start;i<end;i++) {
	cur = (SentPair)sentPairs.elementAt(i);
			
	bw.write("newpair");
	bw.newLine();
	bw.write("srcsent: ");
	bw.write(cur.srcSent,0,cur.srcSent.length());
	bw.newLine();
	bw.write("tgtsent: ");
	bw.write(cur.tgtSent,0,cur.tgtSent.length());
	bw.newLine();
	bw.write("aligned: ");
	bw.write(cur.alignment,0,cur.alignment.length());
	bw.newLine();
	bw.write("context: ");
	bw.write(cur.context,0,cur.context.length());
	bw.newLine();
	bw.write("comment: ");
	bw.write(cur.comment,0,cur.comment.length());
	bw.newLine();
	bw.newLine();
      }
      bw.flush();
      os.close();
    } catch (Exception e) {}
    if(debug) {
      System.out.println("Corpus saved.");
    } 
  }


  public static void main (String args[]) {
    String filename="";
    int encodingSet=0;
    String encoding="UTF8";
    boolean interactive = true;
    String server="";
    int portnum=-1;
    String lookandfeel = UIManager.getSystemLookAndFeelClassName();
    boolean verbose = false;
    for(int i=0;i<args.length;i++) {
      if(args[i].equalsIgnoreCase("-interactive")) {
	interactive =true;
      } else if(args[i].equalsIgnoreCase("-file")) {
	if (i+1 <args.length) {
	  filename = args[i+1];
	}
      } else if (args[i].equalsIgnoreCase("-server")) {
	if (i+1 <args.length) {
	  server = args[i+1];
	}
      } else if (args[i].equalsIgnoreCase("-port")) {
	if (i+1 <args.length) {
	  try {
	    portnum = Integer.parseInt(args[i+1]);
	  } catch(Exception e) {}
	}
      } else if (args[i].equalsIgnoreCase("-font")) {
	if (i+1 <args.length) {
	  textFont = args[i+1];
	}
      } else if (args[i].equalsIgnoreCase("-encoding")) {
	if (i+1 <args.length) {
	  encoding = args[i+1];
	  encodingSet=1;
	}
      } else if (args[i].equalsIgnoreCase("-locale")) {
	if (i+1 <args.length) {
	  locale = args[i+1];
	  if (locale.equalsIgnoreCase("ES")) {
	    Locale.setDefault(new Locale("es", "CL"));	
	  } else if (locale.equalsIgnoreCase("EN")) {
	    Locale.setDefault(Locale.US);
	  }
	}
      } else if(args[i].equalsIgnoreCase("-help") || args[i].equalsIgnoreCase("-h"))  {
	System.out.println("ElicitationTool -interactive -encoding encoding -file file -font font -locale [en|es]");
	System.exit(0);
      } 
    }
    try {
      UIManager.setLookAndFeel(lookandfeel);
    } catch (ClassNotFoundException e) {
      if (verbose) { 
	System.err.println("Couldn't find class for specified " +
			   "look and feel:" + lookandfeel);
      }
      if (verbose) { 
	System.err.println("Did you include the L&F library " +
			   "in the class path?");
      }
      if (verbose) { 
	System.err.println("Using the default look and feel.");
      }
    } catch (UnsupportedLookAndFeelException e) {
      if (verbose) { 
	System.err.println("Can't use the specified look and " +
			   "feel (" + lookandfeel
			   + ") on this platform.");
      }
      if (verbose) { 
	System.err.println("Using the default look and feel.");
      }
    } catch (Exception e) {
      if (verbose) { 
	System.err.println("Couldn't get specified look and " +
			   "feel (" + lookandfeel +
			   "), for some reason.");
      }
      if (verbose) { 
	System.err.println("Using the default look and feel.");
      }
      if (verbose) { 
	e.printStackTrace();
      }
    }

    ElicitationTool etool;
    JFrame frame;
    frame = new JFrame("AVENUE Elicitation Tool");
    if(encodingSet==1) {
      etool = new ElicitationTool(frame,filename,encoding);
    } else {	
      if(portnum!=-1) {
	etool = new ElicitationTool(frame,server,portnum);
      } else if(filename.length()>0) {
	etool = new ElicitationTool(frame,filename);
      } else {
	etool = new ElicitationTool(frame);
      }
    }
    etool.timeStamp("Open");
    String imgLocation = "align.gif";
    URL imageURL = etool.getClass().getResource(imgLocation);
    ImageIcon newIcon = new ImageIcon(imageURL);
    frame.setIconImage(newIcon.getImage());
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new ToolExitListener(etool));

    frame.getContentPane().add("Center", etool);
    frame.pack();
    frame.setSize(new Dimension(1100,460));
    frame.show();
  }
}
